/*
 * Drives the route stop page through removing, moving and force-finishing delivery documents, and
 * checks each outcome in the stub server's store rather than on screen. The stop and its three
 * documents are first created through the syncers in TransportTestSupport. The page is then opened
 * for the stop's GUID. Each document's row box is found by the label showing its number, so that
 * the buttons in that row can be pressed. Each step waits until the store shows the previous
 * change before the next one begins.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.transportation.routestopoverview.RouteStopOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachAllPossibleDocs;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.call;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.confirm;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.fire;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.pick;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;

class RouteStopOverviewPresenterTest {

    /**
     * At a stop with three documents: one is removed, one moved to another route, and the stop is
     * force-finished, which sends the undelivered third back to the drafts.
     */
    @Test
    void removesMovesAndForceFinishes() {
        Fx.startAndLogin();
        LocalDate day = LocalDate.of(2031, 3, 10);
        PointOfInterestDto shop = TransportTestSupport.poi("Shop South", "Side street 2");
        PlannedRouteDto route = TransportTestSupport.route("South 1", day);
        PlannedRouteDto other = TransportTestSupport.route("South 2", day);
        DeliveryDocumentDto removed = TransportTestSupport.document("DD-S1", shop, day, "South 1", 1);
        DeliveryDocumentDto moved = TransportTestSupport.document("DD-S2", shop, day, "South 1", 1);
        DeliveryDocumentDto left = TransportTestSupport.document("DD-S3", shop, day, "South 1", 1);
        // Attaching the documents builds the route's stops. All three documents share one delivery
        // point, and the test takes the first stop of the overview as the one that holds them.
        call(() -> new AttachAllPossibleDocs(route.getGuid()).sync());
        UUID stop = call(() -> new GetPlannedRouteOverview(route.getGuid()).sync()).getPlannedRoute().getStops().get(0).getGuid();

        RouteStopOverviewPresenter page = open(RouteStopOverviewPresenter::new);
        // The GUID is set inside Fx.run, on the FX application thread, like every other change the
        // tests make to the page's nodes.
        Fx.run(() -> page.setGuid(stop));
        Parent root = page.getContainer();

        clickDocumentButton(root, "DD-S1", ".removeDeliveryDocument");
        // confirm presses the last button of the newest dialog, here the one asking to confirm the
        // removal.
        confirm(root);
        // A removed document is expected back in DRAFT status, so it is looked up by GUID and is
        // not gone from the store.
        Fx.waitUntil(() -> store().get(DeliveryDocumentDto.class, removed.getGuid()).getStatus() == DeliveryDocumentStatus.DRAFT);

        clickDocumentButton(root, "DD-S2", ".moveDeliveryDocument");
        // The selection dialog's rows hold PlannedRouteSimpleDto entities, so the predicate casts
        // each one and matches the target route by name.
        pick(entity -> "South 2".equals(((PlannedRouteSimpleDto) entity).getName()));
        // The move is checked on the target route: its overview has to report exactly one
        // document.
        Fx.waitUntil(() -> call(() -> new GetPlannedRouteOverview(other.getGuid()).sync()).getPlannedRoute().getAllDocuments() == 1);
        // Unlike the removed document, the moved one keeps READY_TO_DELIVER status.
        assertEquals(DeliveryDocumentStatus.READY_TO_DELIVER, store().get(DeliveryDocumentDto.class, moved.getGuid()).getStatus());

        fire(root, "forceFinishBtn");
        confirm(root);
        // A set finish time marks the stop as finished. Waiting for it first means the status
        // assertion below runs only after the force-finish has been stored.
        Fx.waitUntil(() -> store().get(RouteStopDto.class, stop).getFinishTime() != null);
        // The third document was never delivered, so force-finishing the stop returns it to DRAFT.
        assertEquals(DeliveryDocumentStatus.DRAFT, store().get(DeliveryDocumentDto.class, left.getGuid()).getStatus());
        assertNotNull(store().get(RouteStopDto.class, stop).getFinishTime());
    }

    /**
     * Presses the button (by style class) in the delivery table's box of the document.
     */
    private static void clickDocumentButton(Parent root, String documentNumber, String button) {
        // The row boxes appear only after the page has loaded, so the wait comes before the
        // lookup. The box is looked up again inside Fx.run rather than being reused.
        Fx.waitUntil(() -> documentBox(root, documentNumber) != null);
        Fx.run(() -> ((ButtonBase) documentBox(root, documentNumber).lookup(button)).fire());
    }

    private static Parent documentBox(Parent root, String documentNumber) {
        // Returns null while the table is not yet built, which keeps the wait in
        // clickDocumentButton polling.
        Node table = root.lookup(".deliveryConfirmationTable");
        if (table == null) {
            return null;
        }
        // Iterates over a copy of the children, so changes to the table during the scan do not
        // disturb the loop.
        for (Node box : new ArrayList<>(((Parent) table).getChildrenUnmodifiable())) {
            // A box matches when any Label inside it shows exactly the document number. lookupAll
            // also checks the box itself and all nested nodes.
            List<Node> labels = new ArrayList<>(box.lookupAll(".label"));
            if (labels.stream().anyMatch(l -> l instanceof javafx.scene.control.Label
                    && documentNumber.equals(((javafx.scene.control.Label) l).getText()))) {
                return (Parent) box;
            }
        }
        return null;
    }
}
