/*
 * A named pricing rule that targets customer statuses, products and product categories, with a
 * minimal quantity, a net price and a discount percentage.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.customer.CustomerStatusDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class PricingPolicyDto extends BaseDtoModel {
    private Boolean active;
    private String name;
    /**
     * These lists start as null unless set, so readers must check them before iterating.
     */
    private List<CustomerStatusDto> customerStatuses;
    private List<ProductDto> products;
    private List<AnyGroupDto> productCategories;
    /**
     * BigDecimal, so fractional quantities are kept exactly.
     */
    private BigDecimal minimalQuantityToApply;
    private BigDecimal netPrice;
    private BigDecimal discountPercentage;
}
