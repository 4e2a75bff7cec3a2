/*
 * Sellable product with regular, member and contract net prices, VAT data, categories, document
 * clauses and optional subscription settings; equality also compares BaseDtoModel's fields.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.ProductFinancialType;
import solutions.lunalabs.hermes.enums.VatRateType;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProductDto extends BaseDtoModel {
    private String name;
    private String enotaMere;
    private ProductFinancialType productFinancialType;
    private BigDecimal netPrice;
    private BigDecimal memberNetPrice;
    private BigDecimal contractNetPrice;
    /**
     * vat and vatRate are independent fields, so setting one does not change the other.
     */
    private BigDecimal vat;
    private VatRateType vatRate;
    private String priceInputMode;
    private List<AnyGroupDto> categories;
    private List<DocumentClauseDto> clauses;
    /**
     * Boxed Booleans named with an is prefix, so Lombok generates getIsMembership() and
     * setIsMembership(), and the same pattern for isSubscriptionContract.
     */
    private Boolean isMembership;
    private Boolean isSubscriptionContract;
    private String subscriptionType;
    /**
     * Days, months and years are separate Integer fields, and each may be null.
     */
    private Integer subscriptionDays;
    private Integer subscriptionMonths;
    private Integer subscriptionYears;
    private Integer subscriptionVisitCount;
    private Integer subscriptionWeeklyVisitLimit;
    private String subscriptionWarning;
}
