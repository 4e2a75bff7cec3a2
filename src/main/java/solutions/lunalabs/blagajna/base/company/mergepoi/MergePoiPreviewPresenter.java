/*
 * Side-by-side preview of two points of interest before a merge. setPoisToMerge fills a left
 * column for the POI being merged and a right column for the POI that stays, using one shared show
 * helper. editClicked closes the preview and then passes the click on to nextClickedListener, so
 * the next step of the merge starts only from here.
 */
package solutions.lunalabs.blagajna.base.company.mergepoi;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;

/**
 * Shows the POI that will be merged away next to the POI that stays, before the user goes on to
 * confirm the merge.
 */
public class MergePoiPreviewPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private LabelDisplay mergedName;
    @FXML
    private LabelDisplay mergedType;
    @FXML
    private LabelDisplay mergedGln;
    @FXML
    private AddressDisplay mergedAddress;
    @FXML
    private LabelDisplay targetName;
    @FXML
    private LabelDisplay targetType;
    @FXML
    private LabelDisplay targetGln;
    @FXML
    private AddressDisplay targetAddress;

    /**
     * Lombok generates the setter. When this listener is null, pressing the confirm button only
     * closes the preview.
     */
    @Setter
    private EventHandler<ActionEvent> nextClickedListener;

    /**
     * @param poiToMerge the POI whose documents and routes move over and which then goes away
     * @param targetPoi  the POI that stays
     */
    public void setPoisToMerge(PointOfInterestDto poiToMerge, PointOfInterestDto targetPoi) {
        // The same helper fills both columns, so they always show the same four kinds of field in
        // the same way.
        show(poiToMerge, mergedName, mergedType, mergedGln, mergedAddress);
        show(targetPoi, targetName, targetType, targetGln, targetAddress);
    }

    /**
     * Fills one column from a POI. The POI must not be null, because its getters are called
     * without a check.
     */
    private void show(PointOfInterestDto poi, LabelDisplay name, LabelDisplay type, LabelDisplay gln, AddressDisplay address) {
        name.setText(poi.getName());
        // A missing type is shown as an empty string instead of being looked up as a label.
        type.setText(poi.getPoiType() != null ? Lbl.forKey(poi.getPoiType().getLabel()) : "");
        gln.setText(poi.getGln());
        // The address display takes the whole POI DTO.
        address.setAddress(poi);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The preview closes before the listener runs, and the original click event is handed
        // through to it.
        closeView();
        if (nextClickedListener != null) {
            nextClickedListener.handle(actionEvent);
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("mergePoiUC");
    }
}
