/*
 * Edits an existing asset fetched by guid, or fills a new empty one when the guid is null, then
 * saves it with an update sync. It is built through create, which runs load to set the dto that
 * the save step checks. After a successful save it shows a snackbar and closes. It then tells the
 * action listener either added, with the asset the server returned, or edited.
 */
package solutions.lunalabs.blagajna.base.assets.assets.editasset;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetAsset;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateAsset;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.model.assets.AssetDto;

/**
 * Creates (guid null) or edits an asset.
 */
public class EditAssetPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalTextDtoInput assetNumber;
    @FXML
    private HorizontalTextDtoInput description;

    /**
     * Null while an existing asset is still being fetched; created at once when the guid is null.
     */
    private AssetDto dto;

    public static EditAssetPresenter create(UUID guid) {
        EditAssetPresenter presenter = new EditAssetPresenter();
        presenter.load(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        name.setMandatory(true);
        setFocus(name);
    }

    private void load(UUID guid) {
        // A null guid means a new asset: an empty dto with no guid, which editClicked later treats
        // as new.
        if (guid == null) {
            dto = new AssetDto();
            return;
        }
        GetAsset get = new GetAsset(guid);
        get.asyncWithHandler(event -> {
            dto = get.getValue();
            name.setText(dto.getName());
            assetNumber.setText(dto.getAssetNumber());
            description.setText(dto.getDescription());
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Ignores the click until the fetch has set the dto, and whenever field validation fails,
        // for example on an empty mandatory name.
        if (dto == null || !validateFields(this)) {
            return;
        }
        dto.setName(name.getText());
        dto.setAssetNumber(assetNumber.getText());
        dto.setDescription(description.getText());
        // Read before saving, since the handler decides between added and edited from it.
        boolean isNew = dto.getGuid() == null;
        UpdateAsset update = new UpdateAsset(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    getActionListener().added(update.getValue());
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
        return Lbl.forKey("editAssetUC");
    }
}
