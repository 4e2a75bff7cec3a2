/*
 * A logged RFID code with its time, the customer's guid and name, their subscriptions, one
 * subscription guid, and two status flags.
 */
package solutions.lunalabs.hermes.model.base;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class RfidLogDto extends BaseDtoModel {
    private String code;
    private Long time;
    private UUID customerGuid;
    private String customerName;
    private List<SubscriptionSimpleDto> subscriptions;
    private UUID subscriptionGuid;
    /**
     * Boxed Booleans, so each flag may be null besides true and false.
     */
    private Boolean handled;
    private Boolean canceled;
}
