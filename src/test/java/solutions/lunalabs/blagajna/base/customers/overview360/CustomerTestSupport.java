package solutions.lunalabs.blagajna.base.customers.overview360;

import java.util.UUID;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

/**
 * What the customer and scheduler tests share: the content pane, node lookup, clicks, and
 * customers and subscriptions as the customer list and the POS leave them in the server.
 */
public final class CustomerTestSupport {

    public static final long DAY = 24L * 60 * 60 * 1000;

    private CustomerTestSupport() {
    }

    public static StackPane content() {
        Fx.startAndLogin();
        return (StackPane) Fx.lookup(".content");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T find(Node root, String selector) {
        return (T) root.lookup(selector);
    }

    /**
     * The node once the dialog has been laid out (its inputs sit in a scroll pane, which shows
     * them after the next pulse).
     */
    public static <T extends Node> T await(Node root, String selector) {
        Fx.waitUntil(() -> root.lookup(selector) != null);
        return Fx.call(() -> find(root, selector));
    }

    /**
     * The text of the LabelDisplay, or "" while it is not shown yet.
     */
    public static String textOf(Node root, String selector) {
        Node node = root.lookup(selector);
        return node instanceof LabelDisplay ? ((LabelDisplay) node).getText() : "";
    }

    /**
     * The dialog the node is in.
     */
    public static PopupContainer popupOf(Node node) {
        Node n = node;
        while (!(n instanceof PopupContainer)) {
            n = n.getParent();
        }
        return (PopupContainer) n;
    }

    public static void click(Node node) {
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    public static CustomerDto customer(String firstName, String lastName, String cardCode) {
        CustomerDto customer = new CustomerDto();
        customer.setFirstName(firstName);
        customer.setLastName(lastName);
        customer.setActive(true);
        if (cardCode != null) {
            ActiveCardDto card = new ActiveCardDto();
            card.setGuid(UUID.randomUUID());
            card.setCode(cardCode);
            customer.setCurrentCard(card);
        }
        return TestServer.start().store.save(customer);
    }

    public static SubscriptionSimpleDto subscription(CustomerDto customer, String type, long start, long finish, Integer visits, int used) {
        SubscriptionSimpleDto subscription = new SubscriptionSimpleDto();
        subscription.setCustomerGuid(customer.getGuid());
        subscription.setCustomerName(customer.getFirstName() + " " + customer.getLastName());
        subscription.setType(type);
        subscription.setStart(start);
        subscription.setFinish(finish);
        subscription.setVisits(visits);
        subscription.setUsedVisits(used);
        return TestServer.start().store.save(subscription);
    }
}
