package solutions.lunalabs.hermes.transport.customer;

import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;

/**
 * DTO type Customer for request
 */
@Data
public class CustomerDtoRequest {
    private UUID customerId;
    private boolean forceRecreateCard;

    /**
     * Timeline reference time in epoch millis; future selects events after it, otherwise before.
     */
    private Long timelineDate;
    private boolean future;
    private PageInfo pageInfo;

    private List<SubscriptionDto> subscriptions;
    private Integer repeatCount;
    private UUID subscriptionContractId;

    private String subscriptionType;
    /**
     * Subscription start in epoch millis.
     */
    private Long subscriptionStart;
}
