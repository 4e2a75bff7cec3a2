/*
 * Edits a location's name in a popup. When setLocation gets a guid, it fills the dialog from the
 * server; otherwise location stays null and editClicked builds a new one. Saving sends the
 * location and reports the server's reply through added for a new location, or through edited for
 * an existing one, then closes the popup.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations.editlocation;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetLocation;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateLocation;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.base.locations.LocationDto;

/**
 * Popup for adding a location or renaming one. A new location is reported through added, a
 * changed one through edited.
 */
public class EditLocationPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle viewTitle;
    @FXML
    private HorizontalTextDtoInput name;

    private LocationDto location;

    /**
     * The location parameter here is the FXML URL and shadows this class's location field.
     */
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(name);
    }

    /**
     * Loads the location to edit; a null guid leaves the dialog for a new location.
     */
    public void setLocation(UUID guid) {
        if (guid == null) {
            return;
        }
        viewTitle.setLabel(Lbl.forKey("editLocationUC"));
        GetLocation get = new GetLocation(guid);
        // The loaded DTO is kept and sent back on save, so fields other than the name keep the
        // server's values.
        get.asyncWithHandler(event -> {
            location = get.getValue();
            name.setText(location.getNaziv());
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // Whether the save adds or edits is decided here, before the request, so the reply handler
        // reports the matching event.
        boolean isNew = location == null;
        LocationDto toSave = isNew ? new LocationDto() : location;
        toSave.setNaziv(name.getText().trim());

        UpdateLocation update = new UpdateLocation(toSave);
        update.asyncWithHandler(event -> {
            if (getActionListener() != null) {
                if (isNew) {
                    getActionListener().added(update.getValue());
                } else {
                    getActionListener().edited();
                }
            }
            // The popup closes after the reply whether or not anyone listens.
            closeView();
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("locationUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
