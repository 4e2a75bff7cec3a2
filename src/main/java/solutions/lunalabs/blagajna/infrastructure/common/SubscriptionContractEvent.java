package solutions.lunalabs.blagajna.infrastructure.common;

import javafx.event.Event;
import javafx.event.EventType;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;

/**
 * Tells a listener that a subscription contract was changed or picked; carries that contract.
 */
@Getter
@Setter
public class SubscriptionContractEvent extends Event {

    public static final EventType<SubscriptionContractEvent> SUBSCRIPTION_CONTRACT = new EventType<>(Event.ANY, "SUBSCRIPTION_CONTRACT");

    private SubscriptionContractDto subscriptionContract;

    public SubscriptionContractEvent() {
        super(SUBSCRIPTION_CONTRACT);
    }
}
