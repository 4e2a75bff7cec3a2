/*
 * Tests points of interest end to end. A POI is created in its editor, then re-geocoded from a new
 * street in its overview and saved. A second POI carrying a delivery document is then merged into
 * the first. The UI is driven through TransportTestSupport helpers that open presenters, find
 * nodes by id, fire buttons, pick rows and confirm dialogs. Results are read back from the test
 * server's store and through GetPoi and UpdatePoi sync calls. The merge must point the document at
 * the POI that stays and remove the other POI from the store.
 */
package solutions.lunalabs.blagajna.base.company;

import java.time.LocalDate;
import java.util.UUID;

import javafx.scene.Parent;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.company.editpoi.EditPoiPresenter;
import solutions.lunalabs.blagajna.base.company.poioverview.PoiOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.TransportTestSupport;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPoi;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePoi;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class PoiTest {

    /**
     * A POI created in its editor is re-geocoded from a changed address; another POI with a
     * delivery document is merged into it, and its document then points to the POI that stays.
     */
    @Test
    void createsRegeocodesAndMerges() throws Exception {
        Fx.startAndLogin();
        EditPoiPresenter editor = TransportTestSupport.open(() -> EditPoiPresenter.create(null));
        Parent form = editor.getContainer();
        HorizontalTextDtoInput poiName = (HorizontalTextDtoInput) TransportTestSupport.node(form, "name");
        Fx.run(() -> poiName.setText("Poi Central"));
        TransportTestSupport.confirm(form);
        Fx.waitUntil(() -> store().all(PointOfInterestDto.class).stream().anyMatch(p -> "Poi Central".equals(p.getName())));
        // The new POI is found by name, since its guid is assigned only when it is saved.
        PointOfInterestDto central = store().all(PointOfInterestDto.class).stream().filter(p -> "Poi Central".equals(p.getName())).findFirst().get();

        PoiOverviewPresenter page = TransportTestSupport.open(PoiOverviewPresenter::new);
        Fx.run(() -> page.setGuid(central.getGuid()));
        Parent root = page.getContainer();
        TransportTestSupport.fire(root, "reGeolocate");
        Parent popup = (Parent) TransportTestSupport.node(root, "ai");
        // The first child of the "ai" popup is used as its address input; checkLocationBtn then
        // fills lastCheckedLat once the lookup has answered.
        Fx.run(() -> ((HorizontalTextDtoInput) popup.getChildrenUnmodifiable().get(0)).setText("Station square 1"));
        TransportTestSupport.fire(root, "checkLocationBtn");
        HorizontalTextDtoInput lat = (HorizontalTextDtoInput) TransportTestSupport.node(root, "lastCheckedLat");
        // Saving only after a latitude is shown makes the save carry the checked coordinates; the
        // stored apiLat is awaited afterwards.
        Fx.waitUntil(() -> !lat.getText().isEmpty());
        TransportTestSupport.fire(root, "saveBtn");
        Fx.waitUntil(() -> store().get(PointOfInterestDto.class, central.getGuid()).getApiLat() != null);
        assertEquals("Station square 1", store().get(PointOfInterestDto.class, central.getGuid()).getAddress().getStreet());

        PointOfInterestDto other = new PointOfInterestDto();
        other.setName("Poi Central old");
        other.setPoiType(PointOfInterestDto.PoiType.DELIVERY_POINT);
        // The second POI is created directly through UpdatePoi rather than through the UI. The
        // copy it returns carries the guid assigned by the server.
        other = new UpdatePoi(other).sync().getPointOfInterestDto();
        UUID otherGuid = other.getGuid();
        DeliveryDocumentDto document = TransportTestSupport.document("DD-P1", other, LocalDate.of(2031, 2, 2), null, 1);
        // mergePoi opens the merge selection. The pick chooses the row whose simple DTO has the
        // other guid, and two successive confirms follow before the merge runs.
        Fx.run(() -> page.mergePoi(null));
        TransportTestSupport.pick(entity -> otherGuid.equals(((PointOfInterestSimpleDto) entity).getGuid()));
        TransportTestSupport.confirm(root);
        TransportTestSupport.confirm(root);
        // The merge is treated as done once the absorbed POI's guid is gone from the store's
        // table.
        Fx.waitUntil(() -> store().table(PointOfInterestDto.class).get(otherGuid) == null);
        assertEquals(central.getGuid(), store().get(DeliveryDocumentDto.class, document.getGuid()).getDeliveryPoint().getGuid());
        TableView<?> documents = (TableView<?>) TransportTestSupport.node(root, "deliveryDocumentsTable");
        // The overview's documents table then lists exactly one document, the one that was moved.
        Fx.waitUntil(() -> documents.getItems().size() == 1);
        assertNull(store().table(PointOfInterestDto.class).get(otherGuid));
        // GetPoi reads the kept POI through the sync layer, checking that the longitude stored by
        // the re-geocoding survived the merge.
        assertNotEquals(null, new GetPoi(central.getGuid()).sync().getPointOfInterestDto().getApiLon());
    }

    /**
     * Each call goes through TestServer.start() to reach its store.
     */
    private static stubserver.Store store() {
        return TestServer.start().store;
    }
}
