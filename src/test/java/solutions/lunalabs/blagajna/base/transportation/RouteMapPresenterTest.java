/*
 * Tests the route map page end to end. A route with two stops at two points is created and filled
 * by attach-all. The page is then searched over a one-day range, the route's row is selected and
 * drawn, and the map's web page is queried by script for the shapes it holds.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.time.LocalDate;

import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.transportation.routemap.RouteMapPresenter;
import solutions.lunalabs.blagajna.base.transportation.routemap.RouteRowModel;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachAllPossibleDocs;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.testing.Fx;

import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.call;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;

class RouteMapPresenterTest {

    /**
     * A route found by its dates is drawn on the map page: one line through its two stops.
     */
    @Test
    void drawsTheSelectedRoute() {
        Fx.startAndLogin();
        LocalDate day = LocalDate.of(2031, 4, 7);
        PointOfInterestDto a = TransportTestSupport.poi("Map stop A", "First street 1");
        PointOfInterestDto b = TransportTestSupport.poi("Map stop B", "Second street 2");
        PlannedRouteDto route = TransportTestSupport.route("Map route", day);
        TransportTestSupport.document("DD-M1", a, day, "Map route", 1);
        TransportTestSupport.document("DD-M2", b, day, "Map route", 1);
        call(() -> new AttachAllPossibleDocs(route.getGuid()).sync());

        RouteMapPresenter page = open(RouteMapPresenter::new);
        Parent root = page.getContainer();
        HorizontalDateInput start = (HorizontalDateInput) node(root, "startDate");
        HorizontalDateInput end = (HorizontalDateInput) node(root, "endDate");
        @SuppressWarnings("unchecked")
        TableView<RouteRowModel> routes = (TableView<RouteRowModel>) node(root, "routesTable");
        // the search the page runs on opening has answered, so its rows can't replace the day's
        Fx.waitUntil(() -> !routes.getItems().isEmpty());
        // Keeps the row from the opening search, so the wait below can tell the new search's rows
        // from it.
        RouteRowModel onOpening = Fx.call(() -> routes.getItems().get(0));
        Fx.run(() -> {
            start.setValue(day);
            end.setValue(day);
        });
        // Presses the fourth child of the bar that holds the start date, which depends on the
        // order of that bar's children.
        Fx.run(() -> ((javafx.scene.control.ButtonBase) ((Parent) root.lookup("#startDate").getParent()).getChildrenUnmodifiable().get(3)).fire());
        // Waits for exactly one row that is a new object named Map route, which shows the one-day
        // search has answered.
        Fx.waitUntil(() -> routes.getItems().size() == 1 && routes.getItems().get(0) != onOpening
                && "Map route".equals(routes.getItems().get(0).getRoute().getName()));
        // Selects only the Map route row through its selected property.
        Fx.run(() -> routes.getItems().forEach(r -> r.selectedProperty().setValue("Map route".equals(r.getRoute().getName()))));
        // Fires the second child of the bar that holds selectAllRoutes, again relying on child
        // order.
        Fx.run(() -> ((javafx.scene.control.ButtonBase) root.lookup("#selectAllRoutes").getParent().getChildrenUnmodifiable().get(1)).fire());

        WebView map = (WebView) node(root, "mapView");
        // executeScript returns a whole JavaScript number as an Integer, hence the comparison with
        // Integer.valueOf. The test expects two circles for the two stops and one polyline through
        // them.
        Fx.waitUntil(() -> Integer.valueOf(2).equals(map.getEngine().executeScript("document.querySelectorAll('circle').length"))
                && Integer.valueOf(1).equals(map.getEngine().executeScript("document.querySelectorAll('polyline').length")));
    }
}
