package solutions.lunalabs.blagajna.infrastructure.common;

import javafx.event.Event;
import javafx.event.EventType;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;

/**
 * Tells a listener that a subscription was changed or picked; carries that subscription.
 */
@Getter
@Setter
public class SubscriptionEvent extends Event {

    public static final EventType<SubscriptionEvent> SUBSCRIPTION = new EventType<>(Event.ANY, "SUBSCRIPTION");

    private SubscriptionSimpleDto subscription;

    public SubscriptionEvent() {
        super(SUBSCRIPTION);
    }
}
