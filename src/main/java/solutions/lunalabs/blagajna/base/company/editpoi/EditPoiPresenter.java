/*
 * Dialog that creates or edits a point of interest. create builds the presenter and calls load: a
 * null guid starts a blank DTO, and otherwise GetPoi fetches the DTO and fills the inputs.
 * editClicked copies the inputs back into that DTO, sends it with UpdatePoi, then closes the
 * dialog and tells the action listener whether a POI was added or edited. The dto field is shared
 * between load and save, and it stays null until a fetched POI arrives.
 */
package solutions.lunalabs.blagajna.base.company.editpoi;

import java.net.URL;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPoi;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePoi;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressInput;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto.PoiType;

/**
 * Creates (guid null) or edits a point of interest: its texts, type and address.
 */
public class EditPoiPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalTextDtoInput description;
    @FXML
    private HorizontalTextDtoInput additionalInfo;
    @FXML
    private HorizontalTextDtoInput gln;
    @FXML
    private HorizontalComboboxDtoInput<PoiType> poiType;
    @FXML
    private AddressInput address;

    private PointOfInterestDto dto;

    /**
     * The presenter's fields are used by load here, so the caller gets a presenter already set up
     * for either creating or editing.
     */
    public static EditPoiPresenter create(UUID guid) {
        EditPoiPresenter presenter = new EditPoiPresenter();
        presenter.load(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        name.setMandatory(true);
        // Name and type are the only mandatory inputs that validateFields will enforce.
        poiType.setMandatory(true);
        // The combo box shows each type through its translated label key and offers every PoiType
        // constant.
        poiType.setObjectToRepresentedName(type -> Lbl.forKey(type.getLabel()));
        poiType.replaceContent(Arrays.asList(PoiType.values()));
        setFocus(name);
    }

    private void load(UUID guid) {
        // In create mode a new empty DTO is made, which has no guid, and the type is preselected
        // as DELIVERY_POINT. The text inputs are left empty.
        if (guid == null) {
            dto = new PointOfInterestDto();
            poiType.setSelectedItem(PoiType.DELIVERY_POINT);
            return;
        }
        GetPoi get = new GetPoi(guid);
        // The fetch is asynchronous, so dto remains null until the handler runs. editClicked
        // relies on that to ignore a save pressed too early.
        get.asyncWithHandler(event -> {
            dto = get.getValue().getPointOfInterestDto();
            name.setText(dto.getName());
            description.setText(dto.getDescription());
            additionalInfo.setText(dto.getAdditionalInfo());
            gln.setText(dto.getGln());
            poiType.setSelectedItem(dto.getPoiType());
            // The whole POI DTO is handed to the address input, not a separate address object.
            address.setAddress(dto);
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Saving is skipped while no DTO is loaded yet or while a mandatory field is empty.
        if (dto == null || !validateFields(this)) {
            return;
        }
        dto.setName(name.getText());
        dto.setDescription(description.getText());
        dto.setAdditionalInfo(additionalInfo.getText());
        dto.setGln(gln.getText());
        dto.setPoiType(poiType.getSelectedObject());
        // A new AddressDto is filled from the input on each save and replaces the POI's address.
        AddressDto addressDto = new AddressDto();
        address.attachValues(addressDto);
        dto.setAddress(addressDto);
        // New versus existing is decided before the request is sent, from whether the DTO already
        // has a guid.
        boolean isNew = dto.getGuid() == null;
        UpdatePoi update = new UpdatePoi(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    // For a new POI the listener gets the DTO returned by the server, not the one
                    // that was sent.
                    getActionListener().added(update.getValue().getPointOfInterestDto());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editPoiUC");
    }
}
