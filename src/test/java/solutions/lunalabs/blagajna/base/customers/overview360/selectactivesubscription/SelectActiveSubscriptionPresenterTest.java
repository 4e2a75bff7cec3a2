/*
 * Checks how a card read at the entrance chooses the subscription that a visit uses. Customers and
 * subscriptions are stored directly in the test server, and readCard then opens the card reader
 * presenter in the content pane and submits a code. The outcome is read from the store's
 * subscriptions, visits and RFID log entries, and from the choice dialog, which is recognised by
 * #customerNameLbl and its .useSubscription buttons. The tests cover several valid subscriptions,
 * exactly one, none, and a cancelled choice.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.selectactivesubscription;

import com.jfoenix.controls.JFXButton;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.cardreader.CardReaderStandInPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.base.RfidLogDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.VisitDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.DAY;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.await;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.content;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.customer;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.find;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.popupOf;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.subscription;

class SelectActiveSubscriptionPresenterTest {

    /**
     * One timestamp per test instance; every subscription window below is an offset from it in
     * days, which decides which subscriptions are valid now.
     */
    private final long now = System.currentTimeMillis();

    /**
     * A new presenter is attached for each read; calling editClicked with a null event submits the
     * typed code the way a read would.
     */
    private static void readCard(StackPane content, String code) {
        CardReaderStandInPresenter reader = Fx.call(() -> {
            CardReaderStandInPresenter presenter = new CardReaderStandInPresenter();
            presenter.attachToView(content);
            return presenter;
        });
        // await returns the field only after it is laid out, so the text is not set before the
        // field appears.
        HorizontalTextInput cardCode = await(reader.getContainer(), "#cardCode");
        Fx.run(() -> {
            cardCode.setText(code);
            reader.editClicked(null);
        });
    }

    /**
     * A card read at the entrance of a customer with two valid subscriptions asks which one
     * the visit uses; the picked one loses a visit and the visit is logged on it.
     */
    @Test
    void cardReadWithSeveralSubscriptionsLetsTheUserPickOne() {
        StackPane content = content();
        Store store = TestServer.start().store;
        CustomerDto customer = customer("Luka", "Zupan", "R-100");
        // Gym (8 visits, 2 used) and Pool (no visit limit) are valid. Old ended ten days ago and
        // Used up has used 4 of 4, so the dialog is expected to show exactly two use buttons.
        SubscriptionSimpleDto gym = subscription(customer, "Gym", now - DAY, now + 20 * DAY, 8, 2);
        SubscriptionSimpleDto pool = subscription(customer, "Pool", now - DAY, now + 20 * DAY, null, 0);
        subscription(customer, "Old", now - 40 * DAY, now - 10 * DAY, null, 0);
        subscription(customer, "Used up", now - DAY, now + 20 * DAY, 4, 4);

        readCard(content, "R-100");
        Fx.waitUntil(() -> content.lookupAll(".useSubscription").size() == 2);
        assertEquals("Luka Zupan", Fx.call(() -> ((Label) find(content, "#customerNameLbl")).getText()));

        Fx.run(() -> {
            // The second button is expected to belong to Pool, as the checks that follow confirm:
            // Pool's count rises while Gym stays at 2.
            List<Node> buttons = content.lookupAll(".useSubscription").stream().collect(Collectors.toList());
            ((JFXButton) buttons.get(1)).fire();
        });
        // The dialog closing, shown by #customerNameLbl disappearing, is awaited after the use
        // itself.
        Fx.waitUntil(() -> store.get(SubscriptionSimpleDto.class, pool.getGuid()).getUsedVisits() == 1);
        Fx.waitUntil(() -> find(content, "#customerNameLbl") == null);
        assertEquals(2, store.get(SubscriptionSimpleDto.class, gym.getGuid()).getUsedVisits());
        // The visit must carry Pool's GUID, and the RFID log entry for R-100 must be marked
        // handled.
        VisitDto visit = store.all(VisitDto.class).stream().filter(v -> customer.getGuid().equals(v.getCustomerGuid())).findFirst().get();
        assertEquals(pool.getGuid(), visit.getSubscriptionGuid());
        RfidLogDto log = store.all(RfidLogDto.class).stream().filter(l -> "R-100".equals(l.getCode())).findFirst().get();
        assertTrue(log.getHandled());
    }

    /**
     * The rule: with exactly one valid subscription the visit uses it without asking; with none,
     * nothing is used and the read stays unhandled; cancelling a choice marks the read cancelled.
     */
    @Test
    void oneValidSubscriptionIsUsedAtOnceAndNoneLeavesTheReadUnhandled() {
        StackPane content = content();
        Store store = TestServer.start().store;
        CustomerDto single = customer("Eva", "Hribar", "R-200");
        // Yoga runs from yesterday to tomorrow with 1 of 5 visits used. Yoga later starts in five
        // days, so only Yoga is valid, and its used count goes from 1 to 2 with no dialog.
        SubscriptionSimpleDto only = subscription(single, "Yoga", now - DAY, now + DAY, 5, 1);
        subscription(single, "Yoga later", now + 5 * DAY, now + 30 * DAY, 5, 0);
        CustomerDto none = customer("Ivo", "Bizjak", "R-300");
        // Ivo's only subscription ended yesterday, so he has no valid subscription.
        subscription(none, "Expired", now - 30 * DAY, now - DAY, null, 0);

        readCard(content, "R-200");
        Fx.waitUntil(() -> store.get(SubscriptionSimpleDto.class, only.getGuid()).getUsedVisits() == 2);
        assertNull(Fx.call(() -> find(content, "#customerNameLbl")));

        readCard(content, "R-300");
        // The log entry is the only trace of this read: it keeps Ivo's GUID, is not handled, and
        // no visit is created.
        Fx.waitUntil(() -> store.all(RfidLogDto.class).stream().anyMatch(l -> "R-300".equals(l.getCode())));
        RfidLogDto unhandled = store.all(RfidLogDto.class).stream().filter(l -> "R-300".equals(l.getCode())).findFirst().get();
        assertEquals(none.getGuid(), unhandled.getCustomerGuid());
        assertTrue(!unhandled.getHandled());
        assertEquals(0, store.all(VisitDto.class).stream().filter(v -> none.getGuid().equals(v.getCustomerGuid())).count());

        CustomerDto two = customer("Ana", "Kos", "R-400");
        // Two unlimited, current subscriptions for Ana make the choice dialog appear again.
        subscription(two, "A", now - DAY, now + DAY, null, 0);
        subscription(two, "B", now - DAY, now + DAY, null, 0);
        readCard(content, "R-400");
        Fx.waitUntil(() -> content.lookupAll(".useSubscription").size() == 2);
        // The cancel button has no id, so it is found among the dialog's buttons by
        // isCancelButton(). The read is then expected in the log with canceled set to true.
        Fx.run(() -> ((JFXButton) popupOf(find(content, "#customerNameLbl")).lookupAll(".button").stream()
                .filter(b -> b instanceof JFXButton && ((JFXButton) b).isCancelButton()).findFirst().get()).fire());
        Fx.waitUntil(() -> store.all(RfidLogDto.class).stream().anyMatch(l -> "R-400".equals(l.getCode()) && Boolean.TRUE.equals(l.getCanceled())));
    }
}
