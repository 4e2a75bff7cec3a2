package solutions.lunalabs.blagajna.infrastructure.common;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Tells a listener that a membership was changed.
 */
public class MembershipEvent extends Event {

    public static final EventType<MembershipEvent> MEMBERSHIP = new EventType<>(Event.ANY, "MEMBERSHIP");

    public MembershipEvent() {
        super(MEMBERSHIP);
    }
}
