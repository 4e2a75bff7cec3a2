/*
 * Covers the Ringo integration in two stages that must run in this order. First, the settings page
 * saves an API client, a key, a number of hours and one door to the test server. Then, after a new
 * login, the customer card invites a customer and recreates their card. The server's store holds
 * the member status and every invitation, and the assertions read those directly, while the card's
 * labels confirm what the user sees.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.ringostatus;

import com.jfoenix.controls.JFXButton;

import org.junit.jupiter.api.Test;

import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations.SettingsRingoPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.base.administration.settings.integration.SettingsRingoDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.RingoMemberStatusDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.CustomerHandlers;
import stubserver.StubServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.content;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.customer;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.find;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.popupOf;

class RingoStatusPresenterTest {

    /**
     * Ringo is configured with a door on its settings page; then a customer is invited from
     * the customer card (becoming a member with an active card) and the card is recreated.
     */
    @Test
    void configureRingoThenInviteAndRecreateTheCard() throws Exception {
        StackPane content = content();
        StubServer server = TestServer.start();

        SettingsRingoPresenter settings = Fx.call(() -> {
            SettingsRingoPresenter page = new SettingsRingoPresenter();
            page.attachToView(content);
            return page;
        });
        // The inputs appear only after layout, so the first one is awaited before any text is
        // typed.
        CustomerTestSupport.await(settings.getContainer(), "#ringoApiClientInput");
        Fx.run(() -> {
            ((HorizontalTextInput) find(settings.getContainer(), "#ringoApiClientInput")).setText("club-1");
            ((HorizontalTextInput) find(settings.getContainer(), "#ringoApiKeyInput")).setText("secret");
            ((HorizontalTextInput) find(settings.getContainer(), "#beforeHoursInput")).setText("2");
            // The add button has no id, so it is picked from all buttons by its label (the "addUC"
            // text, compared ignoring case) and by having an action handler. If none matches,
            // nothing fires and the wait for the door dialog below does not succeed.
            settings.getContainer().lookupAll(".button").stream()
                    .filter(b -> b instanceof JFXButton && ((JFXButton) b).getOnAction() != null && Lbl.forKey("addUC").equalsIgnoreCase(((JFXButton) b).getText()))
                    .findFirst().ifPresent(b -> ((JFXButton) b).fire());
        });
        // The door dialog counts as open once its #ringoId field exists.
        Fx.waitUntil(() -> find(settings.getContainer(), "#ringoId") != null);
        Fx.run(() -> {
            ((HorizontalTextDtoInput) find(settings.getContainer(), "#name")).setText("Main door");
            ((HorizontalTextDtoInput) find(settings.getContainer(), "#ringoId")).setText("door-17");
            ((JFXButton) find(popupOf(find(settings.getContainer(), "#ringoId")), "#editBttn")).fire();
        });
        // One row in the doors table shows the door was added before the settings are saved.
        Fx.waitUntil(() -> ((TableView<?>) find(settings.getContainer(), "#tableRingoDoors")).getItems().size() == 1);
        // The server's Ringo settings stay null until this save arrives, so waiting for them to be
        // non-null shows it was received.
        Fx.run(() -> settings.saveClicked(null));
        Fx.waitUntil(() -> server.getSettings().getSettings().getSettingsRingo() != null);
        SettingsRingoDto saved = server.getSettings().getSettings().getSettingsRingo();
        assertEquals("club-1", saved.getApiClient());
        // The text "2" typed into the before-hours input must arrive as the number 2.
        assertEquals(2, saved.getSyncCreateBeforeHours());
        assertEquals("door-17", saved.getDoors().get(0).getRingoId());

        // the settings are loaded at login, which shows the Ringo button on the customer card
        TestServer.login();
        // A null card code stores the customer without a current card.
        CustomerDto customer = customer("Nina", "Vidmar", null);
        // Clearing the pane removes the settings page, so the id lookups that follow find only the
        // card's nodes.
        Fx.run(() -> content.getChildren().clear());
        Fx.run(() -> new CustomerOverviewSelector(customer.getGuid(), content).openView());
        Fx.waitUntil(() -> find(content, "#ringoSendInvite") != null && find(content, "#tel") != null);
        Fx.run(() -> ((JFXButton) find(content, "#ringoSendInvite")).fire());
        Fx.waitUntil(() -> find(content, "#memberStatusLabel") != null);
        // Before any invitation, the status shows the inactive-member text.
        assertEquals(Lbl.forKey("ringoMemberInactive"), Fx.call(() -> ((Label) find(content, "#memberStatusLabel")).getText()));

        // Sending the invite asks for confirmation, and the yes button is awaited before it is
        // fired.
        Fx.run(() -> ((JFXButton) find(content, "#sendInviteBttn")).fire());
        Fx.waitUntil(() -> find(content, "#yesButton") != null);
        Fx.run(() -> ((JFXButton) find(content, "#yesButton")).fire());
        Fx.waitUntil(() -> Lbl.forKey("ringoCardActiveLabel").equals(((Label) find(content, "#cardStatusLabel")).getText()));
        // The status is keyed by the customer's GUID in the server's member status table.
        RingoMemberStatusDto status = server.store.table(RingoMemberStatusDto.class).get(customer.getGuid());
        assertTrue(status.isMember() && status.isHasCard());
        // The expiry of the NFC link is kept so it can be compared after the card is recreated.
        long firstExpiry = status.getNfcUrlExpires();

        Fx.run(() -> ((JFXButton) find(content, "#recreateBttn")).fire());
        Fx.waitUntil(() -> find(content, "#yesButton") != null);
        Fx.run(() -> ((JFXButton) find(content, "#yesButton")).fire());
        // Two invitations are expected: one from the invite and one from recreating the card. The
        // new expiry may equal the old one but must not be earlier.
        Fx.waitUntil(() -> countInvitations(server, customer) == 2);
        assertTrue(server.store.table(RingoMemberStatusDto.class).get(customer.getGuid()).getNfcUrlExpires() >= firstExpiry);
    }

    /**
     * Counts the server's stored invitations whose customerGuid is this customer's.
     */
    private static long countInvitations(StubServer server, CustomerDto customer) {
        return server.store.all(CustomerHandlers.RingoInvitation.class).stream()
                .filter(i -> customer.getGuid().equals(i.customerGuid)).count();
    }
}
