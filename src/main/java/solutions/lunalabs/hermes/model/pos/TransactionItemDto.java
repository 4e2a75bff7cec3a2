/*
 * One line of a transaction: product, item name, unit, quantity, prices, discounts, VAT, and the
 * membership, subscription or subscription contract linked to it.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;

import lombok.Data;

import solutions.lunalabs.hermes.enums.PriceTypeInfo;
import solutions.lunalabs.hermes.enums.ProductFinancialType;
import solutions.lunalabs.hermes.enums.VatRateType;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;

@Data
public class TransactionItemDto {
    private Integer position;
    private ProductDto product;
    private String itemName;
    /**
     * Held on the line itself, separately from the productFinancialType of product.
     */
    private ProductFinancialType productFinancialType;
    private String unitOfMeasure;
    private BigDecimal quantity;
    private BigDecimal netPrice;
    private BigDecimal discount;
    private BigDecimal discountSummary;
    private BigDecimal fullPrice;
    /**
     * A PriceTypeInfo value kept next to fullPrice and set independently of it.
     */
    private PriceTypeInfo fullPriceOrigin;
    private Boolean priceChanged;
    private String priceInputMode;
    private BigDecimal vat;
    private VatRateType vatRate;
    /**
     * Boxed Boolean, so null is a separate state from false.
     */
    private Boolean reverseVat;
    private String appliedPricingPolicyInfo;
    private MembershipDto membership;
    private SubscriptionDto subscription;
    private SubscriptionContractDto subscriptionContract;
}
