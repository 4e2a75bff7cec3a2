/*
 * Tests what happens to a delivery document after a driver reports its stop as delivered, through
 * the page's conflict resolution and status buttons and through status syncs called directly. Each
 * test logs in, then builds its document with deliveredDocument. That helper creates a point, a
 * route and a document proposed for that route, attaches the document, looks up the route's first
 * stop and has the device report quantities there. The status is read back from the local store,
 * and control changes run on the FX thread through Fx.run.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import javafx.scene.Parent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import com.jfoenix.controls.JFXTextField;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.DeliveryDocumentOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachAllPossibleDocs;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MarkHandedOverAsDelivered;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertDeliveredToHandedOver;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertStatusFromHandedOverToConflict;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertStatusToDelivered;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static solutions.lunalabs.blagajna.base.transportation.DeliveryDocumentOverviewPresenterTest.waitForStatus;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.call;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.confirm;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.fire;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;

class DeliveryConflictTest {

    /**
     * A delivery that differs from the order is a conflict; its direct correction keeps the damaged
     * quantity, so the document is handed over, and from there marked as delivered.
     */
    @Test
    void correctsAConflictAndMarksItDelivered() {
        Fx.startAndLogin();
        // The report gives 4 confirmed plus 1 damaged against the 5 the document is created with,
        // and the assertion shows that this mismatch is stored as DELIVERED_WITH_EXCEPTIONS before
        // any UI step.
        UUID guid = deliveredDocument("DD-C1", LocalDate.of(2031, 3, 24), 4, 1);
        assertEquals(DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS, store().get(DeliveryDocumentDto.class, guid).getStatus());

        DeliveryDocumentOverviewPresenter page = open(DeliveryDocumentOverviewPresenter::new);
        Fx.run(() -> page.setGuid(guid));
        Parent root = page.getContainer();
        // Waits until the status label has text, so the page holds the loaded document before its
        // top buttons are fired.
        DeliveryDocumentOverviewPresenterTest.waitForLoad(root);
        fire(root, "resolveConflict");
        Parent dialog = (Parent) node(root, "directCorrectionOption");
        // A synthetic primary-button click with a click count of 1 is sent to the option. In the
        // constructor's flag order the four modifier keys are off, primaryButtonDown is true and
        // synthesized is true.
        Fx.run(() -> dialog.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null)));
        // The correction form opens on the application's root stack pane, not inside the page, so
        // its field is looked up from there.
        Parent window = JFXBlagajna.getRootStackPane();
        JFXTextField qty = (JFXTextField) node(window, "qtyField");
        // Like every control change in these tests, the quantity text is set on the FX thread.
        Fx.run(() -> qty.setText("5"));
        // Walks up from the quantity field to the first ancestor that contains a closeBtn node,
        // then presses the second child of that button's parent, the button beside CLOSE. This
        // depends on the order of the buttons in that bar.
        Fx.run(() -> {
            Parent card = qty.getParent();
            while (card.lookup("#closeBtn") == null) {
                card = card.getParent();
            }
            Parent buttons = card.lookup("#closeBtn").getParent();
            ((javafx.scene.control.ButtonBase) buttons.getChildrenUnmodifiable().get(1)).fire();
        });
        // The correction asks for confirmation, which is answered on the root pane where the form
        // is shown.
        confirm(window);
        waitForStatus(guid, DeliveryDocumentStatus.HANDED_OVER);

        // Sets the guid again so the page shows the document in its new status before the next
        // button is fired.
        Fx.run(() -> page.setGuid(guid));
        fire(root, "markHandedOverAsDelivered");
        confirm(root);
        waitForStatus(guid, DeliveryDocumentStatus.DELIVERED);
    }

    /**
     * The status changes after delivery go only from the statuses the overview offers them in.
     */
    @Test
    void statusChangesFollowTheRules() {
        Fx.startAndLogin();
        // All 5 are confirmed and none damaged, so the document starts as DELIVERED.
        UUID guid = deliveredDocument("DD-C2", LocalDate.of(2031, 3, 25), 5, 0);
        assertEquals(DeliveryDocumentStatus.DELIVERED, store().get(DeliveryDocumentDto.class, guid).getStatus());
        // From DELIVERED both of these transitions fail, and call surfaces each failed sync as the
        // AssertionError that assertThrows expects.
        assertThrows(AssertionError.class, () -> call(() -> new MarkHandedOverAsDelivered(guid).sync()));
        assertThrows(AssertionError.class, () -> call(() -> new RevertStatusToDelivered(guid).sync()));
        // The permitted chain goes from DELIVERED back to HANDED_OVER, then from HANDED_OVER back
        // to the conflict status, and each step is checked in the store.
        call(() -> new RevertDeliveredToHandedOver(guid).sync());
        assertEquals(DeliveryDocumentStatus.HANDED_OVER, store().get(DeliveryDocumentDto.class, guid).getStatus());
        call(() -> new RevertStatusFromHandedOverToConflict(guid).sync());
        assertEquals(DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS, store().get(DeliveryDocumentDto.class, guid).getStatus());
    }

    /**
     * A document on a route whose driver reports the confirmed and damaged quantities at its stop.
     */
    static UUID deliveredDocument(String number, LocalDate day, int confirmed, int damaged) {
        PointOfInterestDto shop = TransportTestSupport.poi("Shop " + number, "Shop street " + number);
        PlannedRouteDto route = TransportTestSupport.route("Route " + number, day);
        // The route's name is passed as the document's proposed route, which is what attach-all
        // matches on for this route.
        DeliveryDocumentDto document = TransportTestSupport.document(number, shop, day, "Route " + number, 5);
        call(() -> new AttachAllPossibleDocs(route.getGuid()).sync());
        // get(0) takes the document's stop to be the route's first stop, since each call builds a
        // new route and point.
        UUID stop = call(() -> new GetPlannedRouteOverview(route.getGuid()).sync()).getPlannedRoute().getStops().get(0).getGuid();
        // The confirmed and damaged numbers passed here decide the status the report leaves the
        // document in.
        TransportTestSupport.deviceDelivers(stop, List.of(document), confirmed, damaged);
        return document.getGuid();
    }
}
