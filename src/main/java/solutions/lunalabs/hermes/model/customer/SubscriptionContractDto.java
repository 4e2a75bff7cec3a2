/*
 * A subscription contract with customer guid and name, product, a subscription type string, start
 * and finish Longs, and a quick-view flag.
 */
package solutions.lunalabs.hermes.model.customer;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class SubscriptionContractDto extends BaseDtoModel {
    private UUID customerGuid;
    private String customerName;
    private String productName;
    private String subscriptionType;
    private Long start;
    private Long finish;
    private Boolean showOnQuickview;
}
