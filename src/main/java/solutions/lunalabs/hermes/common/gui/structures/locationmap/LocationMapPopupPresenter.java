/*
 * Loads a bundled HTML map page into the WebView and draws locations on it by calling functions of
 * the page's JavaScript through the web engine. Coordinates may arrive before or after the page
 * has loaded: the setters store them and draw at once only when mapReady is set, and the load
 * listener draws whatever is stored when loading succeeds. The speed labels start hidden and are
 * shown only for the values passed to setSpeedInfo, converted from m/s to km/h. The button opens
 * an external map page for the primary coordinates.
 */
package solutions.lunalabs.hermes.common.gui.structures.locationmap;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.common.gui.util.NetUtil;
import solutions.lunalabs.hermes.model.ManifestInfoDto;
import solutions.lunalabs.hermes.utils.AddressUtil;

@Slf4j
public class LocationMapPopupPresenter extends CloseablePresenter {

    @FXML
    public PopupContainer container;

    @FXML
    private ViewTitle title;

    @FXML
    private WebView mapView;

    @FXML
    private JFXButton googleMapsBtn;

    @FXML
    private LabelDisplay speedLbl;

    @FXML
    private LabelDisplay speedAccuracyLbl;

    /**
     * Primary coordinates kept so the load listener can draw values that were set before the page
     * finished loading.
     */
    private Double lat;
    private Double lon;
    /**
     * Set only by the load listener on success, and read by the setters to decide whether to draw
     * now or leave it to the listener.
     */
    private boolean mapReady = false;

    /**
     * When both secondary coordinates are non-null, showOnMap switches from the single-location
     * call to the two-location call.
     */
    private Double secondaryLat;
    private Double secondaryLon;
    private String secondaryTitle;

    /**
     * Conversion factor from metres per second to kilometres per hour.
     */
    private static final double MPS_TO_KMH = 3.6;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setupMap();
        // Hidden at start so the labels take no layout space until setSpeedInfo supplies values.
        hideSpeedInfo();
        setFocus(googleMapsBtn);
    }

    private void setupMap() {
        WebEngine engine = mapView.getEngine();

        ManifestInfoDto buildInfo = FoldersUtil.getBuildInformation();
        // The build version goes into the user agent that the WebView sends with its requests; the
        // literal is used only when no build information is found.
        String version = (buildInfo != null) ? buildInfo.getImplementationVersion() : "1.217.0";
        engine.setUserAgent("HermesDesktop/" + version + " (solutions.lunalabs.hermes)");

        URL mapUrl = getClass().getResource("/map/locationmap.html");
        // Without the page nothing is loaded, so mapReady stays false and the setters only store
        // their values.
        if (mapUrl == null) {
            log.error("locationmap.html not found in resources!");
            return;
        }

        engine.load(mapUrl.toExternalForm());

        // Loading is asynchronous, so drawing waits for the worker to report SUCCEEDED; the page's
        // map is first told to recompute its size, then stored coordinates are drawn.
        engine.getLoadWorker().stateProperty().addListener((observable, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED) {
                mapReady = true;
                engine.executeScript("map.invalidateSize(true)");
                if (lat != null && lon != null) {
                    showOnMap();
                }
            }
        });
    }

    public void setCoordinates(Double lat, Double lon) {
        this.lat = lat;
        this.lon = lon;
        if (mapReady) {
            showOnMap();
        }
    }

    public void setSecondaryCoordinates(Double lat, Double lon, String locationTitle) {
        this.secondaryLat = lat;
        this.secondaryLon = lon;
        this.secondaryTitle = locationTitle;
        if (mapReady) {
            showOnMap();
        }
    }

    public void setLocationTitle(String locationTitle) {
        title.setLabel(locationTitle);
    }

    /**
     * Each value is handled on its own: hiding a label also unmanages it, so the layout closes the
     * gap it leaves.
     */
    public void setSpeedInfo(Double speed, Double speedAccuracy) {
        if (speed != null) {
            speedLbl.setText(formatSpeed(speed));
            speedLbl.setVisible(true);
            speedLbl.setManaged(true);
        } else {
            speedLbl.setVisible(false);
            speedLbl.setManaged(false);
        }

        if (speedAccuracy != null) {
            speedAccuracyLbl.setText(formatSpeed(speedAccuracy));
            speedAccuracyLbl.setVisible(true);
            speedAccuracyLbl.setManaged(true);
        } else {
            speedAccuracyLbl.setVisible(false);
            speedAccuracyLbl.setManaged(false);
        }
    }

    private void hideSpeedInfo() {
        speedLbl.setVisible(false);
        speedLbl.setManaged(false);
        speedAccuracyLbl.setVisible(false);
        speedAccuracyLbl.setManaged(false);
    }

    private String formatSpeed(double speedMetersPerSecond) {
        // For example, 10 m/s gives 36.0 and is shown as "36.00 km/h"; String.format uses the
        // default locale, so the decimal separator can differ.
        double speedKmh = speedMetersPerSecond * MPS_TO_KMH;
        return String.format("%.2f km/h", speedKmh);
    }

    private void showOnMap() {
        // The title is read from the view title at drawing time, so a title set after coordinates
        // are drawn only appears on the next draw.
        String titleText = title.getLabel();
        String escapedTitle = escapeJs(titleText);

        if (secondaryLat != null && secondaryLon != null) {
            // Doubles are concatenated into the script, giving a call such as
            // showTwoLocations(52.5, 13.4, 'A', 52.6, 13.5, 'B'), while titles are escaped to stay
            // inside their quotes.
            mapView.getEngine().executeScript(
                    "window.showTwoLocations(" + lat + ", " + lon + ", '" + escapedTitle + "', " +
                            secondaryLat + ", " + secondaryLon + ", '" + escapeJs(secondaryTitle) + "')"
            );
        } else {
            mapView.getEngine().executeScript(
                    "window.showLocation(" + lat + ", " + lon + ", '" + escapedTitle + "')"
            );
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private String escapeJs(String text) {
        return text != null
                ? text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                : "";
    }

    @FXML
    private void openInGoogleMaps(ActionEvent actionEvent) {
        // Only the primary coordinates are used; when no URL is produced nothing is opened.
        String url = AddressUtil.getGoogleMapsUrlForCoordinates(lat, lon);
        if (url != null) {
            NetUtil.openWebpage(url);
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The edit action does nothing in this popup.
        return;
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("locationUC");
    }
}
