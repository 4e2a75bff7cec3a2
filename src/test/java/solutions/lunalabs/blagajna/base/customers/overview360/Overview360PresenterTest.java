/*
 * Exercises the customer 360 card as a whole. A customer is created through the edit dialog, a
 * subscription is stored directly in the test server, and the card opened by
 * CustomerOverviewSelector is then used to add a comment, assign a card and use one visit. Each
 * step is checked both in the server's store and in the card's nodes, and the timeline is read
 * last because it reflects the earlier steps. The order matters: the subscription needs the
 * customer's stored GUID, and it must exist before the card opens.
 */
package solutions.lunalabs.blagajna.base.customers.overview360;

import com.jfoenix.controls.JFXButton;

import org.junit.jupiter.api.Test;


import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.customers.editcustomer.EditCustomerPresenter;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.customer.VisitDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.DAY;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.click;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.content;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.find;

class Overview360PresenterTest {

    /**
     * A customer entered in the customer dialog opens in the 360 card (as from the
     * customer list); a comment and a card are added there, a visit is used of a subscription, and
     * the timeline shows what happened.
     */
    @Test
    void customerCardKeepsCommentsCardSubscriptionUseAndTimeline() {
        StackPane content = content();
        Store store = TestServer.start().store;

        // The dialog is built on the FX thread with no customer set and attached to the content
        // pane, and its fields are then filled in like a new entry.
        EditCustomerPresenter edit = Fx.call(() -> {
            EditCustomerPresenter presenter = new EditCustomerPresenter();
            presenter.setCustomer(null);
            presenter.attachToView(content);
            return presenter;
        });
        Fx.run(() -> {
            ((HorizontalTextInput) find(edit.getContainer(), "#firstName")).setText("Mojca");
            ((HorizontalTextInput) find(edit.getContainer(), "#lastName")).setText("Kranjc");
            ((HorizontalTextInput) find(edit.getContainer(), "#telefon")).setText("041 555 111");
            // Passing a null event submits the dialog directly; the save reaches the store later,
            // hence the wait that follows.
            edit.editClicked(null);
        });
        Fx.waitUntil(() -> store.all(CustomerDto.class).stream().anyMatch(c -> "Kranjc".equals(c.getLastName())));
        // The GUID the store assigned is needed by both the subscription and the selector, so the
        // saved record is read back instead of being built locally.
        CustomerDto customer = store.all(CustomerDto.class).stream().filter(c -> "Kranjc".equals(c.getLastName())).findFirst().get();
        // The subscription runs from one day ago to thirty days ahead, with 10 visits and 0 used,
        // so it is current when the card loads and one use moves used visits from 0 to 1.
        SubscriptionSimpleDto subscription = CustomerTestSupport.subscription(customer, "Fitness 10", System.currentTimeMillis() - DAY,
                System.currentTimeMillis() + 30 * DAY, 10, 0);

        Fx.run(() -> new CustomerOverviewSelector(customer.getGuid(), content).openView());
        // The wait ends only when the card's name display joins first and last name as "Mojca
        // Kranjc"; the phone typed into #telefon is then expected under #tel.
        Fx.waitUntil(() -> find(content, "#ime") != null && "Mojca Kranjc".equals(((LabelDisplay) find(content, "#ime")).getText()));
        Pane card = find(content, "#parentContainer");
        assertEquals("041 555 111", Fx.call(() -> ((LabelDisplay) find(card, "#tel")).getText()));

        // a comment, through the plus button of the comments row
        Fx.run(() -> click(((HBox) find(card, "#customerComments")).getChildren().get(0)));
        Fx.waitUntil(() -> find(card, "#commentText") != null);
        // The #edit button is looked up inside the popup that encloses the text area, so a node
        // with the same id elsewhere on the card is not picked.
        Fx.run(() -> {
            ((HorizontalTextAreaDtoInput) find(card, "#commentText")).setText("Prefers mornings");
            ((JFXButton) find(CustomerTestSupport.popupOf(find(card, "#commentText")), "#edit")).fire();
        });
        Fx.waitUntil(() -> store.all(CommentDto.class).stream().anyMatch(c -> "Prefers mornings".equals(c.getComment())));
        // Two children means the plus button plus the one new comment.
        Fx.waitUntil(() -> ((HBox) find(card, "#customerComments")).getChildren().size() == 2);

        // a card, through the assign card button
        Fx.run(() -> ((JFXButton) find(card, "#assignCardBtn")).fire());
        Fx.waitUntil(() -> find(card, "#cardCode") != null);
        Fx.run(() -> {
            ((HorizontalTextInput) find(card, "#cardCode")).setText("C-7001");
            ((JFXButton) find(CustomerTestSupport.popupOf(find(card, "#cardCode")), "#edit")).fire();
        });
        // The number shows in #stKartice once the card reloads; the store check that follows
        // confirms it became the customer's current card.
        Fx.waitUntil(() -> "C-7001".equals(((LabelDisplay) find(card, "#stKartice")).getText()));
        assertEquals("C-7001", store.get(CustomerDto.class, customer.getGuid()).getCurrentCard().getCode());

        // a visit used of the subscription on its card in the subscriptions row
        Fx.waitUntil(() -> find(card, ".useSubscription") != null);
        Fx.run(() -> ((JFXButton) find(card, ".useSubscription")).fire());
        // Both effects are awaited: the subscription's counter rises to 1, and exactly one visit
        // exists for this customer.
        Fx.waitUntil(() -> store.get(SubscriptionSimpleDto.class, subscription.getGuid()).getUsedVisits() == 1);
        Fx.waitUntil(() -> store.all(VisitDto.class).stream().filter(v -> customer.getGuid().equals(v.getCustomerGuid())).count() == 1);

        // the timeline holds the comment, the subscription and the visit
        Fx.waitUntil(() -> timelineTexts(card).contains("Prefers mornings") && timelineTexts(card).contains("Fitness 10"));
    }

    /**
     * Joins the text of every label under #eventsContainer, one per line, so a substring check
     * finds an entry wherever it sits in the timeline.
     */
    private static String timelineTexts(Pane card) {
        VBox events = find(card, "#eventsContainer");
        StringBuilder texts = new StringBuilder();
        events.lookupAll(".label").forEach(node -> texts.append(((Label) node).getText()).append('\n'));
        return texts.toString();
    }
}
