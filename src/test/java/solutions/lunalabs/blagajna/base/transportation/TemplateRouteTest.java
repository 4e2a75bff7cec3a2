/*
 * Follows a template route through the UI. The editor changes a stop's weekday flag and the
 * vehicle, the overview creates a planned route from the template, and the editor finally deletes
 * it. The template, its two stops and a vehicle asset are first saved through the syncers, and the
 * presenters then open the saved template by its GUID. Results are read back from the stub store
 * and from the planned route overview syncer. Each UI action is followed by a wait until the store
 * reflects it.
 */
package solutions.lunalabs.blagajna.base.transportation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.CheckBox;

import com.jfoenix.controls.JFXDatePicker;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.transportation.edittemplateroute.EditTemplateRoutePresenter;
import solutions.lunalabs.blagajna.base.transportation.edittemplateroute.TemplateRouteStopRow;
import solutions.lunalabs.blagajna.base.transportation.templaterouteoverview.TemplateRouteOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateAsset;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateTemplateRoute;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.model.assets.AssetDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPlannedRouteOverview;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.call;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.confirm;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.fire;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;

class TemplateRouteTest {

    /**
     * The editor saves a stop's weekday flags and the vehicle picked among the assets; the
     * overview then creates a Monday route with that vehicle that calls only at the stops that run
     * on Mondays; the editor deletes the template.
     */
    @Test
    @SuppressWarnings("unchecked")
    void editsStopsCreatesAPlannedRouteAndDeletes() {
        Fx.startAndLogin();
        PointOfInterestDto first = TransportTestSupport.poi("Bakery East", "Baker street 3");
        PointOfInterestDto second = TransportTestSupport.poi("Kiosk East", "Kiosk street 4");
        TemplateRouteDto template = new TemplateRouteDto();
        template.setName("East template");
        template.setMonday(true);
        // The stop list is wrapped in an ArrayList so it can be modified, which a List.of list
        // cannot.
        template.setStops(new ArrayList<>(List.of(stop(first, 1), stop(second, 2))));
        // The presenters open the saved copy's GUID, which the server returned, not the unsaved
        // template object.
        TemplateRouteDto saved = call(() -> new UpdateTemplateRoute(template).sync()).getRoute();
        AssetDto van = new AssetDto();
        van.setName("Van East");
        call(() -> new UpdateAsset(van).sync());

        EditTemplateRoutePresenter editor = open(() -> EditTemplateRoutePresenter.create(saved.getGuid()));
        Parent root = editor.getContainer();
        // The check boxes belong to the stop rows. Once enough of them exist, the rows are built
        // and can be looked up by id.
        Fx.waitUntil(() -> root.lookupAll(".check-box").size() >= 14);
        // The vehicle input is taken as the first HorizontalComboboxDtoInput among the page's
        // horizontal inputs. This cast is unchecked, hence the suppression on the method.
        HorizontalComboboxDtoInput<AssetDto> vehicle = Fx.call(() -> (HorizontalComboboxDtoInput<AssetDto>) root.lookupAll(".horizontal-input").stream()
                .filter(input -> input instanceof HorizontalComboboxDtoInput).findFirst().get());
        // The asset list fills separately from the rows, and it may hold null items, hence the
        // null checks here and in the selection below.
        Fx.waitUntil(() -> vehicle.getItems().stream().anyMatch(asset -> asset != null && "Van East".equals(asset.getName())));
        Fx.run(() -> {
            // Index 1 takes the second mondayCb in the order lookupAll returns, which is the
            // second stop. The row is the check box's grandparent.
            TemplateRouteStopRow secondRow = (TemplateRouteStopRow) new ArrayList<>(root.lookupAll("#mondayCb")).get(1).getParent().getParent();
            ((CheckBox) secondRow.lookup("#mondayCb")).setSelected(false);
            vehicle.setSelectedItem(vehicle.getItems().stream().filter(asset -> asset != null && "Van East".equals(asset.getName())).findFirst().get());
        });
        fire(root, "edit");
        // The save is taken as done once the stored second stop's Monday flag is FALSE.
        // Boolean.FALSE.equals returns false on null, so the wait keeps polling while the flag is
        // unset.
        Fx.waitUntil(() -> Boolean.FALSE.equals(store().get(TemplateRouteDto.class, saved.getGuid()).getStops().get(1).getMonday()));

        TemplateRouteOverviewPresenter overview = open(TemplateRouteOverviewPresenter::new);
        Fx.run(() -> overview.setGuid(saved.getGuid()));
        Parent page = overview.getContainer();
        // The stops table fills only after setGuid has loaded the template, so creating the
        // planned route waits for it.
        Fx.waitUntil(() -> !((javafx.scene.control.TableView<?>) page.lookup("#stopsTable")).getItems().isEmpty());
        fire(page, "createPlannedRoute");
        // This is the date picked in the create dialog. The assertions below expect only the stops
        // flagged for Mondays to be copied.
        LocalDate monday = LocalDate.of(2031, 6, 2);
        JFXDatePicker picker = (JFXDatePicker) node(page, "datePicker");
        Fx.run(() -> picker.setValue(monday));
        confirm(page);
        // The new planned route is found only through its template GUID, since the dialog returns
        // no handle to it.
        Fx.waitUntil(() -> store().all(PlannedRouteDto.class).stream().anyMatch(r -> saved.getGuid().equals(r.getTemplateGuid())));
        PlannedRouteDto created = store().all(PlannedRouteDto.class).stream()
                .filter(r -> saved.getGuid().equals(r.getTemplateGuid())).findFirst().get();
        // Start time, stops and vehicle are read from the full route that the overview syncer
        // returns.
        PlannedRouteDto full = call(() -> new GetPlannedRouteOverview(created.getGuid()).sync()).getPlannedRoute();
        assertEquals(monday, full.getPlannedStart().toLocalDate());
        // Only one stop is expected, because the second stop's Monday flag was cleared, leaving
        // the bakery.
        assertEquals(1, full.getStops().size());
        assertEquals("Bakery East", full.getStops().get(0).getLocationText());
        assertEquals("Van East", full.getVehicle().getName());

        // A fresh editor instance is opened for the delete, and it waits for its rows in the same
        // way as the first one.
        EditTemplateRoutePresenter deleter = open(() -> EditTemplateRoutePresenter.create(saved.getGuid()));
        Fx.waitUntil(() -> deleter.getContainer().lookupAll(".check-box").size() >= 14);
        fire(deleter.getContainer(), "delete");
        confirm(deleter.getContainer());
        // The deletion counts as done once the store's table for the type returns null for the
        // GUID.
        Fx.waitUntil(() -> store().table(TemplateRouteDto.class).get(saved.getGuid()) == null);
        assertNull(store().table(TemplateRouteDto.class).get(saved.getGuid()));
        assertFalse(full.getStops().isEmpty());
    }

    /**
     * Builds an unsaved template stop that refers to the POI by GUID and carries its position in
     * the route. Its weekday flags are left untouched.
     */
    private static TemplateRouteStopSimpleDto stop(PointOfInterestDto poi, int sequence) {
        TemplateRouteStopSimpleDto stop = new TemplateRouteStopSimpleDto();
        stop.setLocationId(poi.getGuid());
        stop.setSequence(sequence);
        return stop;
    }
}
