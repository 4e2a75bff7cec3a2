/*
 * Checks that a location created through EditLocationPresenter reaches the server trimmed, then is
 * shown and renamed in LocationOverviewPresenter. Both pages are opened with
 * SettingsPagesTest.open, and each step waits until the page shows the saved value before the
 * server store is read.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.Node;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.nastavitve.SettingsPagesTest;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations.editlocation.EditLocationPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations.locationoverview.LocationOverviewPresenter;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.locations.LocationDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A location is added as the locations list does it, shown in its overview and renamed there.
 */
class LocationsTest {

    @BeforeAll
    static void start() {
        Fx.startAndLogin();
    }

    @Test
    void locationIsAddedShownAndRenamed() {
        // Set by the action listener when the editor reports its added entity; the AtomicReference
        // lets the waiting test read a value set from a UI callback.
        AtomicReference<BaseDtoModel> added = new AtomicReference<>();
        EditLocationPresenter edit = SettingsPagesTest.open(() -> {
            EditLocationPresenter presenter = new EditLocationPresenter();
            presenter.setActionListener(new ActionListener<BaseDtoModel>() {
                @Override
                public void added(BaseDtoModel entity) {
                    added.set(entity);
                }
            });
            // setLocation(null) is the add case: saving must call added, which the wait below
            // depends on.
            presenter.setLocation(null);
            return presenter;
        });
        // The typed name has a leading and a trailing space; the stored name must have neither.
        SettingsPagesTest.type(edit.getContainer(), "name", " Warehouse North ");
        SettingsPagesTest.click(edit.getContainer(), "saveUC");
        Fx.waitUntil(() -> added.get() != null);
        UUID guid = added.get().getGuid();
        // TestServer.start() is used here to reach the server's store and read the location by the
        // added entity's guid.
        assertEquals("Warehouse North", TestServer.start().store.get(LocationDto.class, guid).getNaziv());

        LocationOverviewPresenter overview = SettingsPagesTest.open(() -> {
            LocationOverviewPresenter presenter = new LocationOverviewPresenter();
            presenter.setLocation(guid);
            return presenter;
        });
        Node view = overview.getContainer();
        Fx.waitUntil(() -> "Warehouse North".equals(((LabelDisplay) view.lookup("#name")).getText()));

        // The edit dialog opens as #container inside the overview; the wait ends when its name
        // field shows the current name.
        SettingsPagesTest.click(view, "editUC");
        Fx.waitUntil(() -> view.lookup("#container") != null && view.lookup("#container").lookup("#name") != null
                && "Warehouse North".equals(((HorizontalTextDtoInput) view.lookup("#container").lookup("#name")).getText()));
        Node dialog = Fx.call(() -> view.lookup("#container"));
        SettingsPagesTest.type(dialog, "name", "Warehouse South");
        // Clicking within the dialog node limits the label search to the dialog's own buttons.
        SettingsPagesTest.click(dialog, "saveUC");
        // Done once the dialog is gone and the overview's label shows the new name; the store must
        // then agree.
        Fx.waitUntil(() -> view.lookup("#container") == null && "Warehouse South".equals(((LabelDisplay) view.lookup("#name")).getText()));
        assertEquals("Warehouse South", TestServer.start().store.get(LocationDto.class, guid).getNaziv());
    }
}
