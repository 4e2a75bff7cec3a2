/*
 * Displays the name, number and description of one asset fetched by its guid, and opens an editor
 * for it from the edit button. setAsset stores the guid and starts the fetch; the labels are
 * filled when the asynchronous fetch returns. A successful edit triggers the same fetch again, so
 * the view shows the saved values.
 */
package solutions.lunalabs.blagajna.base.assets.assets.assetOverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.assets.assets.editasset.EditAssetPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetAsset;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.assets.AssetDto;

/**
 * Shows one asset, e.g. a route's vehicle; the edit button opens its editor.
 */
public class AssetOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<AssetDto> parentContainer;
    @FXML
    private LabelDisplay name;
    @FXML
    private LabelDisplay assetNumber;
    @FXML
    private LabelDisplay description;

    /**
     * Set by setAsset; both refresh and edit use it, so setAsset must come before either.
     */
    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        parentContainer.getEditBtn().setOnAction(event -> edit());
        parentContainer.getCloseBtn().setOnAction(event -> closeView());
        setFocus(parentContainer.getCloseBtn());
    }

    public void setAsset(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetAsset get = new GetAsset(guid);
        // The labels are filled in the handler, after the fetch completes, not when refresh
        // returns.
        get.asyncWithHandler(event -> {
            AssetDto asset = get.getValue();
            name.setText(asset.getName());
            assetNumber.setText(asset.getAssetNumber());
            description.setText(asset.getDescription());
        });
    }

    private void edit() {
        EditAssetPresenter presenter = EditAssetPresenter.create(guid);
        // Only edited is overridden here, and it refetches the asset.
        presenter.setActionListener(new ActionListener<AssetDto>() {
            @Override
            public void edited() {
                refresh();
            }
        });
        // The editor is attached inside this view's own container.
        presenter.attachToView(parentContainer);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("assetUC");
    }
}
