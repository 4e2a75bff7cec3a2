/*
 * Tests of the planned route overview page. Each test logs in and builds points, routes, templates
 * and documents through TransportTestSupport or the syncs. It then opens the presenter and sets
 * the route guid on the FX thread. From there it fires buttons by id or reads controls, polling
 * with Fx.waitUntil until the stop table, a label, a snackbar or the stored route shows the
 * expected state.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.UUID;

import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.transportation.plannedrouteoverview.PlannedRouteOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachAllPossibleDocs;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CreatePlannedRouteFromTemplate;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateTemplateRoute;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.enums.PlannedRouteStatus;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.call;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.confirm;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.fire;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.pick;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;

class PlannedRouteOverviewPresenterTest {

    /**
     * Attach all possible documents puts the route's proposed documents on stops; the route is then
     * started and finished from its overview.
     */
    @Test
    void attachesDocumentsThenStartsAndFinishesTheRoute() {
        Fx.startAndLogin();
        LocalDate day = LocalDate.of(2031, 3, 3);
        PointOfInterestDto shop = TransportTestSupport.poi("Shop North", "Main street 1");
        PlannedRouteDto route = TransportTestSupport.route("North 1", day);
        DeliveryDocumentDto first = TransportTestSupport.document("DD-N1", shop, day, "North 1", 5);
        DeliveryDocumentDto second = TransportTestSupport.document("DD-N2", shop, day, "North 1", 3);
        // The third document is for the next day, so attach-all leaves it off this route.
        TransportTestSupport.document("DD-N3", shop, day.plusDays(1), "North 1", 3);

        PlannedRouteOverviewPresenter page = open(PlannedRouteOverviewPresenter::new);
        Fx.run(() -> page.setGuid(route.getGuid()));
        Parent root = page.getContainer();
        TableView<?> stops = (TableView<?>) node(root, "stopsTable");

        fire(root, "attachAllDocs");
        confirm(root);
        // A single stop row is expected because both attached documents share the shop.
        Fx.waitUntil(() -> stops.getItems().size() == 1);
        assertEquals(DeliveryDocumentStatus.READY_TO_DELIVER, store().get(DeliveryDocumentDto.class, first.getGuid()).getStatus());
        assertEquals(DeliveryDocumentStatus.READY_TO_DELIVER, store().get(DeliveryDocumentDto.class, second.getGuid()).getStatus());
        TableView<?> articles = (TableView<?>) node(root, "articleTable");
        // Waits for the article table to reach one row before the route is started.
        Fx.waitUntil(() -> articles.getItems().size() == 1);

        fire(root, "startBtn");
        confirm(root);
        // Start and finish each need a confirmation, and the stored route status moves to
        // IN_DELIVERY and then to FINISHED.
        Fx.waitUntil(() -> store().get(PlannedRouteDto.class, route.getGuid()).getStatus() == PlannedRouteStatus.IN_DELIVERY);

        fire(root, "finishBtn");
        confirm(root);
        Fx.waitUntil(() -> store().get(PlannedRouteDto.class, route.getGuid()).getStatus() == PlannedRouteStatus.FINISHED);
    }

    /**
     * Moving a stop onto the route it is on is refused with a message, and the stop keeps its
     * number.
     */
    @Test
    @SuppressWarnings("unchecked")
    void refusesToMoveAStopOntoItsOwnRoute() {
        Fx.startAndLogin();
        LocalDate day = LocalDate.of(2031, 3, 5);
        PointOfInterestDto shop = TransportTestSupport.poi("Shop West", "West street 1");
        PlannedRouteDto route = TransportTestSupport.route("West 1", day);
        TransportTestSupport.document("DD-W1", shop, day, "West 1", 5);
        // The stop is made through the syncs, not the page, and its guid is kept so its sequence
        // can be read afterwards.
        call(() -> new AttachAllPossibleDocs(route.getGuid()).sync());
        UUID stop = call(() -> new GetPlannedRouteOverview(route.getGuid()).sync()).getPlannedRoute().getStops().get(0).getGuid();

        PlannedRouteOverviewPresenter page = open(PlannedRouteOverviewPresenter::new);
        Fx.run(() -> page.setGuid(route.getGuid()));
        TableView<ActionableDtoRowHolder<?>> stops = (TableView<ActionableDtoRowHolder<?>>) node(page.getContainer(), "stopsTable");
        Fx.waitUntil(() -> stops.getItems().size() == 1);
        // Fires the action button on the only stop row, which leads to the route choice that pick
        // answers.
        Fx.run(() -> stops.getItems().get(0).getButton().fire());
        // Chooses the same route the stop is already on.
        pick(entity -> route.getGuid().equals(((PlannedRouteSimpleDto) entity).getGuid()));
        // The refusal shows as a red snackbar on the root pane whose text contains the label for
        // infoRouteStopAlreadyOnRoute.
        Fx.waitUntil(() -> JFXBlagajna.getRootStackPane().lookupAll(".snackbar-red").stream()
                .anyMatch(l -> ((Label) l).getText().contains(Lbl.forKey("infoRouteStopAlreadyOnRoute"))));
        // Sequence 1 shows the stop, the route's only one, kept its place.
        assertEquals(1, store().get(RouteStopDto.class, stop).getSequence());
    }

    /**
     * A route created from a template that names no vehicle shows in its overview.
     */
    @Test
    void showsARouteMadeFromATemplateWithoutVehicle() {
        Fx.startAndLogin();
        TemplateRouteDto template = new TemplateRouteDto();
        template.setName("West template");
        // The template gets an empty, mutable stop list and no vehicle.
        template.setStops(new ArrayList<>());
        TemplateRouteDto saved = call(() -> new UpdateTemplateRoute(template).sync()).getRoute();
        PlannedRouteDto route = call(() -> new CreatePlannedRouteFromTemplate(saved.getGuid(), LocalDate.of(2031, 3, 4)).sync()).getPlannedRoute();

        PlannedRouteOverviewPresenter page = open(PlannedRouteOverviewPresenter::new);
        Fx.run(() -> page.setGuid(route.getGuid()));
        LabelDisplay fromTemplate = (LabelDisplay) node(page.getContainer(), "createdFromTemplate");
        // The createdFromTemplate label reads the yesUC text once the overview has loaded the
        // route.
        Fx.waitUntil(() -> Lbl.forKey("yesUC").equals(fromTemplate.getText()));
    }
}
