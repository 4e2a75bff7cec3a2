/*
 * Lets a user look up coordinates for a point of interest's address, preview them on an embedded
 * web map, and save them. setPoi seeds the address, title and any stored coordinates.
 * checkLocationClicked sends the edited address and an optional hint as a preview request, and on
 * success it replaces checkedLat and checkedLon. editClicked sends that pair with the address as a
 * confirmation and then closes the popup. The map page loads asynchronously, so mapReady and the
 * load listener decide whether the point is drawn at once in setPoi or later, when loading
 * succeeds.
 */
package solutions.lunalabs.blagajna.base.company.poiregeocode;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ConfirmPoiGeocode;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.PreviewPoiGeocode;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.ManifestInfoDto;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;

/**
 * Popup to manually re-geocode a POI.
 * Shows a preview map with the geocoded location, allows saving.
 */
@Slf4j
public class PoiRegeocodePopupPresenter extends CloseablePresenter {

    @FXML
    public PopupContainer container;
    @FXML
    private ViewTitle title;

    @FXML
    private WebView mapView;
    @FXML
    private HorizontalTextInput additionalAddressHint;
    @FXML
    private HorizontalTextInput lastCheckedLat;
    @FXML
    private HorizontalTextInput lastCheckedLon;
    @FXML
    private JFXButton checkLocationBtn;
    @FXML
    private JFXButton saveBtn;

    @FXML
    private AddressInput ai;

    private UUID poiGuid;
    /**
     * The coordinate pair currently shown and saved, either loaded from the POI or returned by the
     * last successful check; a null in either means there is nothing to save.
     */
    private Double checkedLat;
    private Double checkedLon;
    /**
     * Set only by the load listener on SUCCEEDED, so setPoi does not run map script before the
     * page has loaded.
     */
    private boolean mapReady = false;

    private Runnable afterSaveListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        ai.lockToAddressType(0);
        lastCheckedLat.setReadOnly();
        lastCheckedLon.setReadOnly();
        // Save stays disabled until a full coordinate pair exists, either stored on the POI or
        // from a successful check.
        saveBtn.setDisable(true);

        setupMap();
        setFocus(checkLocationBtn);
    }

    public void setPoi(PointOfInterestDto poiDto) {
        this.poiGuid = poiDto.getGuid();
        ai.setAddress(poiDto);
        title.setLabel(poiDto.getName());
        this.checkedLat = poiDto.getApiLat();
        this.checkedLon = poiDto.getApiLon();
        updateCoordinateFields();

        // Show saved coordinates on map initially
        if (checkedLat != null && checkedLon != null) {
            saveBtn.setDisable(false);
            // If the page is still loading, the load listener draws the point later, because it
            // reads the same fields.
            if (mapReady) {
                showOnMap();
            }
        }
    }

    public void setAfterSaveListener(Runnable afterSaveListener) {
        this.afterSaveListener = afterSaveListener;
    }

    private void setupMap() {
        WebEngine engine = mapView.getEngine();

        // Set User-Agent with the build version
        ManifestInfoDto buildInfo = FoldersUtil.getBuildInformation();
        // Falls back to a fixed version string when build information is unavailable.
        String version = buildInfo != null ? buildInfo.getImplementationVersion() : "1.217.0";
        engine.setUserAgent("HermesDesktop/" + version + " (solutions.lunalabs.hermes)");

        URL mapUrl = getClass().getResource("/map/locationmap.html");
        // Without the page, mapReady never becomes true, so setPoi never draws the point; the
        // address and coordinate fields still work.
        if (mapUrl == null) {
            log.error("locationmap.html not found in resources!");
            return;
        }
        engine.load(mapUrl.toExternalForm());

        // Fires on each state change of the load worker. Only SUCCEEDED marks the map ready, calls
        // the page's map.invalidateSize and draws any coordinates already set by setPoi.
        engine.getLoadWorker().stateProperty().addListener((obs, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED) {
                mapReady = true;
                engine.executeScript("map.invalidateSize(true)");
                if (checkedLat != null && checkedLon != null) {
                    showOnMap();
                }
            }
        });
    }

    private void showOnMap() {
        // The title goes inside a single-quoted script string, so it is escaped. Given 45.8, 15.97
        // and Name, the script is window.showLocation(45.8, 15.97, 'Name').
        String escapedTitle = escapeJs(title.getLabel());
        mapView.getEngine().executeScript(
                "window.showLocation(" + checkedLat + ", " + checkedLon + ", '" + escapedTitle + "')");
    }

    /**
     * Backslashes are doubled first, so the backslashes added for quotes and line breaks are not
     * doubled again; O'Neil\ becomes O\'Neil\\. Null becomes an empty string.
     */
    private String escapeJs(String text) {
        return text != null
                ? text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                : "";
    }

    private void updateCoordinateFields() {
        lastCheckedLat.setText(checkedLat != null ? checkedLat.toString() : "");
        lastCheckedLon.setText(checkedLon != null ? checkedLon.toString() : "");
    }

    @FXML
    private void checkLocationClicked(ActionEvent event) {
        // Read current address from the address input
        AddressDto address = new AddressDto();
        // Reads the address as currently edited in the input rather than the stored POI, so the
        // user's changes are what get geocoded.
        ai.attachValues(address);

        PreviewPoiGeocode preview = new PreviewPoiGeocode(address, additionalAddressHint.getText());

        // Runs when the request finishes. On a missing result or a missing coordinate, the
        // previous pair, fields, map point and save button state stay as they were.
        preview.asyncWithHandler(event1 -> {
            // No result or missing coordinates
            if (preview.getValue() == null
                    || preview.getValue().getApiLat() == null
                    || preview.getValue().getApiLon() == null) {
                Components.showSnackbarRed(Lbl.forKey("errorGeocoding"));
                return;
            }

            checkedLat = preview.getValue().getApiLat();
            checkedLon = preview.getValue().getApiLon();
            updateCoordinateFields();
            showOnMap();
            saveBtn.setDisable(false);
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Repeats the save-button rule in case this is reached with no coordinate pair.
        if (checkedLat == null || checkedLon == null) return;

        AddressDto address = new AddressDto();
        // Re-reads the address at save time, so it can differ from the address used in the last
        // check if the user edited it afterwards.
        ai.attachValues(address);

        ConfirmPoiGeocode confirm = new ConfirmPoiGeocode(
                poiGuid, address, checkedLat, checkedLon
        );

        confirm.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            // Called before closeView, so the caller can reload its data while the popup is still
            // open.
            if (afterSaveListener != null) {
                afterSaveListener.run();
            }
            closeView();
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("reGeolocateUC");
    }
}
