/*
 * Shows a location's name fetched by guid and opens the edit popup over this page, refreshing the
 * name when the popup reports an edit.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations.locationoverview;

import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations.editlocation.EditLocationPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetLocation;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;

/**
 * Page showing one location, from which it can be edited.
 */
public class LocationOverviewPresenter extends LPresenter {

    @FXML
    private LabelDisplay name;

    private UUID guid;

    public void setLocation(UUID guid) {
        // The guid is kept so that a refresh after an edit fetches the same location again.
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetLocation get = new GetLocation(guid);
        get.asyncWithHandler(event -> name.setText(get.getValue().getNaziv()));
    }

    @FXML
    private void editLocationClicked(ActionEvent actionEvent) {
        EditLocationPresenter presenter = new EditLocationPresenter();
        // Only edited is overridden, so other events from the popup get the listener's default
        // handling.
        presenter.setActionListener(new ActionListener<Object>() {
            @Override
            public void edited() {
                refresh();
            }
        });
        // Passing this page's guid makes the popup load and edit the shown location rather than
        // create a new one.
        presenter.setLocation(guid);
        presenter.attachToView(getContainer());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("locationUC");
    }
}
