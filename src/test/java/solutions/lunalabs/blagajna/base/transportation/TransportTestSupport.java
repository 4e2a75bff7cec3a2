/*
 * Provides helpers for the transport tests. Data helpers save DTOs through the program's update
 * syncers and return the server's response, so callers get the GUIDs the server assigned.
 * deviceDelivers builds a stop confirmation and sends it through an inline syncer. UI helpers
 * first poll with Fx.waitUntil until a node exists, then act on it inside Fx.run. Dialogs are
 * addressed as the last match of lookupAll, and call turns any syncer exception into an
 * AssertionError.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateDeliveryDocument;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePlannedRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePoi;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineEntryDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

/**
 * Shared steps of the transport tests: data entered through the program's own syncers, the
 * driver's phone reporting a delivery, opening a page as the menu does and acting on its nodes.
 */
public final class TransportTestSupport {

    private TransportTestSupport() {
    }

    /**
     * Reaches the stub server's store through TestServer.start(), which is called on every use.
     * Tests read the saved entities from this store.
     */
    public static Store store() {
        return TestServer.start().store;
    }

    /**
     * Wraps any checked exception, including a failed sync, in an AssertionError with the cause
     * attached. This lets a syncer lambda be used inside expressions while a failure still fails
     * the test.
     */
    public static <T> T call(Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in so that the window exists, then builds the presenter and attaches it to the window's
     * .content StackPane in a single FX call.
     */
    public static <T extends BasicPresenter> T open(Supplier<T> page) {
        Fx.startAndLogin();
        return Fx.call(() -> {
            T presenter = page.get();
            presenter.attachToView((StackPane) Fx.lookup(".content"));
            return presenter;
        });
    }

    public static Parent top(Parent root) {
        List<Node> popups = new ArrayList<>(root.lookupAll(".popupContainer"));
        // Returns the last .popupContainer found under root, or root itself when no popup is open.
        return popups.isEmpty() ? root : (Parent) popups.get(popups.size() - 1);
    }

    /**
     * The node with the id, waiting until it is shown.
     */
    public static Node node(Parent root, String id) {
        // Polls until the lookup succeeds, then repeats the lookup on the FX thread to return the
        // node.
        Fx.waitUntil(() -> root.lookup("#" + id) != null);
        return Fx.call(() -> root.lookup("#" + id));
    }

    public static void fire(Parent root, String id) {
        Node button = node(root, id);
        // Firing waits until both the button and its parent belong to a scene.
        Fx.waitUntil(() -> button.getScene() != null && button.getParent() != null && button.getParent().getScene() != null);
        Fx.run(() -> ((ButtonBase) button).fire());
    }

    /**
     * Clicks the last action button (yes, save, OK) of the dialog opened last.
     */
    public static void confirm(Parent root) {
        // Waits until at least one dialog action row exists under root.
        Fx.waitUntil(() -> !root.lookupAll(".popupActionButtons").isEmpty());
        Fx.run(() -> {
            List<Node> rows = new ArrayList<>(root.lookupAll(".popupActionButtons"));
            // The last action row is taken as the newest dialog's, and its last child is fired.
            // For example, with No and Yes, Yes is pressed.
            Parent row = (Parent) rows.get(rows.size() - 1);
            ((ButtonBase) row.getChildrenUnmodifiable().get(row.getChildrenUnmodifiable().size() - 1)).fire();
        });
    }

    /**
     * Picks the row of the selection dialog opened last over the window whose entity passes the
     * test, and presses its select button.
     */
    @SuppressWarnings("unchecked")
    public static void pick(java.util.function.Predicate<Object> entity) {
        // The search starts from the window's root stack pane rather than a page root, because
        // selection dialogs lie over the whole window.
        Parent window = solutions.lunalabs.blagajna.JFXBlagajna.getRootStackPane();
        // Waits until the topmost popup has a table with items, so the row to pick has loaded.
        Fx.waitUntil(() -> top(window).lookup("#table") != null
                && !((javafx.scene.control.TableView<?>) top(window).lookup("#table")).getItems().isEmpty());
        Fx.run(() -> {
            javafx.scene.control.TableView<solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder<Object>> table =
                    (javafx.scene.control.TableView<solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder<Object>>) top(window).lookup("#table");
            // If no row passes the predicate, nothing is selected, but the confirm below still
            // presses the dialog's last button.
            table.getItems().stream().filter(row -> entity.test(row.getEntity())).findFirst()
                    .ifPresent(row -> table.getSelectionModel().select(row));
        });
        // confirm is given the whole window, so it presses a button in the last action row found
        // anywhere in it.
        confirm(window);
    }

    public static PointOfInterestDto poi(String name, String street) {
        PointOfInterestDto poi = new PointOfInterestDto();
        poi.setName(name);
        // Every POI made here is a delivery point in the same city; only the name and street
        // differ.
        poi.setPoiType(PointOfInterestDto.PoiType.DELIVERY_POINT);
        AddressDto address = new AddressDto();
        address.setStreet(street);
        address.setCity("Ljubljana");
        poi.setAddress(address);
        return call(() -> new UpdatePoi(poi).sync()).getPointOfInterestDto();
    }

    public static PlannedRouteDto route(String name, LocalDate date) {
        PlannedRouteDto route = new PlannedRouteDto();
        route.setName(name);
        // The route starts at 07:00 on the given day.
        route.setPlannedStart(date.atTime(7, 0));
        AnyGroupDto vehicle = new AnyGroupDto();
        // Each call creates a new vehicle and driver with random GUIDs and fixed names. Routes
        // therefore never share a driver GUID, even though the names are the same.
        vehicle.setGuid(UUID.randomUUID());
        vehicle.setName("Van 1");
        route.setVehicle(vehicle);
        EmployeeSimpleDto driver = new EmployeeSimpleDto();
        driver.setGuid(UUID.randomUUID());
        driver.setFirstName("Dan");
        driver.setLastName("Driver");
        route.setEmployee(driver);
        return call(() -> new UpdatePlannedRoute(route).sync()).getPlannedRoute();
    }

    /**
     * A draft document for the POI with one line of the quantity, proposing the route by name.
     */
    public static DeliveryDocumentDto document(String number, PointOfInterestDto poi, LocalDate date, String routeName, int qty) {
        DeliveryDocumentDto document = new DeliveryDocumentDto();
        document.setDocumentNumber(number);
        document.setReqDeliveryDate(date);
        // The route is proposed only by name. The tests link documents to a route by calling
        // AttachAllPossibleDocs afterwards.
        document.setProposedRoute(routeName);
        PointOfInterestSimpleDto point = new PointOfInterestSimpleDto();
        point.setGuid(poi.getGuid());
        point.setName(poi.getName());
        document.setDeliveryPoint(point);
        DeliveryDocumentLineDto line = new DeliveryDocumentLineDto();
        line.setPosition(1);
        line.setDescription("Milk 1l");
        line.setBarcode("3830001");
        // The integer quantity becomes a BigDecimal of scale 0, so 5 becomes 5.
        line.setQty(BigDecimal.valueOf(qty));
        document.setLines(new ArrayList<>(List.of(line)));
        return call(() -> new UpdateDeliveryDocument(document).sync()).getDeliveryDocument();
    }

    /**
     * The driver's phone reports the delivery of the documents at the stop: each line confirmed
     * with the quantity, plus the damaged quantity when it is above zero.
     */
    public static void deviceDelivers(UUID stopGuid, List<DeliveryDocumentDto> documents, int confirmed, int damaged) {
        RouteStopDto stop = new RouteStopDto();
        stop.setGuid(stopGuid);
        List<DeliveryConfirmationDto> confirmations = new ArrayList<>();
        for (DeliveryDocumentDto document : documents) {
            DeliveryConfirmationDto confirmation = new DeliveryConfirmationDto();
            confirmation.setDeliveryDocument(document);
            confirmation.setSigned(true);
            DeliveryConfirmationLineDto line = new DeliveryConfirmationLineDto();
            // Only each document's first line is confirmed. That covers all of a document made by
            // document(), which has one line.
            line.setDeliveryDocumentLine(document.getLines().get(0));
            List<DeliveryConfirmationLineEntryDto> entries = new ArrayList<>();
            entries.add(entry(DeliveryConfirmationLineType.CONFIRMED, confirmed));
            // A damaged count of zero adds no DAMAGED entry at all, rather than one with quantity
            // 0.
            if (damaged > 0) {
                entries.add(entry(DeliveryConfirmationLineType.DAMAGED, damaged));
            }
            line.setEntries(entries);
            confirmation.setConfirmedLines(List.of(line));
            confirmations.add(confirmation);
        }
        stop.setDeliveryConfirmations(confirmations);
        PlannedRouteDtoRequest request = new PlannedRouteDtoRequest();
        request.setRouteStop(stop);
        // The phone's reported position is the same for every report.
        request.setLatitude(46.05);
        request.setLongitude(14.5);
        // An anonymous AbstractSyncer sends the request to route_stop/confirm_route_stop_v3, and
        // its response is discarded.
        call(() -> new AbstractSyncer<PlannedRouteDtoRequest, Object>() {
            @Override
            protected String getUrlExtension() {
                return "route_stop/confirm_route_stop_v3";
            }

            @Override
            protected PlannedRouteDtoRequest getRequestObject() {
                return request;
            }
        }.sync());
    }

    private static DeliveryConfirmationLineEntryDto entry(DeliveryConfirmationLineType type, int qty) {
        DeliveryConfirmationLineEntryDto entry = new DeliveryConfirmationLineEntryDto();
        entry.setLineType(type);
        entry.setQty(BigDecimal.valueOf(qty));
        return entry;
    }
}
