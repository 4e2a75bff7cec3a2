/*
 * Carries one subscription's type, start and finish, visit count and contract; Lombok @Data
 * supplies the accessors, and equality includes inherited BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.customer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class SubscriptionDto extends BaseDtoModel {
    private String type;
    private Long start;
    private SubscriptionContractDto subscriptionContract;
    private Long finish;
    private Integer visits;
}
