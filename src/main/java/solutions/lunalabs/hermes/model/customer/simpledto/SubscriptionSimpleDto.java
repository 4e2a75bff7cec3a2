/*
 * Flat subscription view for lists: it refers to the customer and the contract by guid instead of
 * nesting them, and keeps visits and usedVisits side by side.
 */
package solutions.lunalabs.hermes.model.customer.simpledto;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class SubscriptionSimpleDto extends BaseDtoModel {
    private String customerName;
    private Long start;
    private Long finish;
    private Boolean showOnQuickview;
    private UUID customerGuid;
    private String type;
    private Integer visits;
    private Integer usedVisits;
    private UUID subscriptionContractGuid;
    private Boolean active;
}
