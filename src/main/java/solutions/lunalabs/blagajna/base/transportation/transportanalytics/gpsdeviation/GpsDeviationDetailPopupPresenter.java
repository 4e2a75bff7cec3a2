/*
 * Shows a popup with the details of one GPS deviation record, draws the delivery point and the
 * actual delivery position on an embedded web map, and lets the user mark or unmark the delivery
 * document as reviewed. initializePresenter wires the buttons and starts loading the map page.
 * setup then fills the labels from the record and tries to draw. Drawing only happens once both
 * the record is set and the page has loaded, because both setup and the page-load listener call
 * showOnMap. Review changes go through background sync requests, and the record and labels are
 * updated only when the request returns a value.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.gpsdeviation;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.DeliveryDocumentOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MarkDeliveryDocumentReviewed;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RevertDeliveryDocumentReviewed;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.ManifestInfoDto;
import solutions.lunalabs.hermes.model.transportation.GpsDeviationDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class GpsDeviationDetailPopupPresenter extends CloseablePresenter {

    @FXML
    public PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private WebView mapView;
    @FXML
    private Label companyLbl;
    @FXML
    private Label employeeLbl;
    @FXML
    private Label poiLbl;
    @FXML
    private Label reqDeliveryDateLbl;
    @FXML
    private Label deliveredDateLbl;
    @FXML
    private Label deviationLbl;
    @FXML
    private Label reviewedLbl;
    @FXML
    private JFXButton documentLinkBtn;
    @FXML
    private JFXButton reviewedToggleBtn;

    /**
     * The pane that the document overview is attached to when the link button is pressed. It is
     * stored by setup.
     */
    private Pane overlayContainer;
    private GpsDeviationDto dto;
    /**
     * Becomes true only when the map page has finished loading successfully. This stops scripts
     * from running before the page defines the functions they call.
     */
    private boolean mapReady = false;
    /**
     * Optional callback, run only after a review toggle succeeds. If it is null, nothing is
     * notified.
     */
    @Setter
    private Runnable onReviewedChanged;

    /**
     * The map page starts loading here, before setup has run. The listener later draws the markers
     * with whatever record setup has stored by then.
     */
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        documentLinkBtn.setOnAction(e -> openDocument());
        reviewedToggleBtn.setOnAction(e -> toggleReviewed());
        setupMap();
        setFocus(reviewedToggleBtn);
    }

    /**
     * Call this after initialization. The record stored here is the one that the toggle, link and
     * map code read later.
     */
    public void setup(Pane overlayContainer, GpsDeviationDto dto) {
        this.overlayContainer = overlayContainer;
        this.dto = dto;

        title.setLabel(Lbl.forKey("gpsDeviationUC") + " - " + dto.getDocumentNumber());
        companyLbl.setText(dto.getRequestedByCompanyName());
        employeeLbl.setText(dto.getDeliveredByEmployeeName());
        poiLbl.setText(dto.getDeliveryPointName());
        reqDeliveryDateLbl.setText(DateTimeUtil.formatDate(dto.getReqDeliveryDate()));
        deliveredDateLbl.setText(DateTimeUtil.formatDateTime(dto.getDeliveredDate()));
        // A null distance leaves the label empty. Otherwise it is rounded to whole metres, so 12.6
        // shows as "13 m".
        deviationLbl.setText(dto.getDeviationMeters() != null
                ? Math.round(dto.getDeviationMeters().doubleValue()) + " m" : "");
        documentLinkBtn.setText(dto.getDocumentNumber());
        updateReviewedUi();
        showOnMap();
    }

    private void updateReviewedUi() {
        // A null reviewed flag counts as not reviewed, both here and in toggleReviewed.
        boolean reviewed = Boolean.TRUE.equals(dto.getReviewed());
        reviewedLbl.setText(reviewed ? Lbl.forKey("reviewedUC") : Lbl.forKey("notReviewedUC"));
        reviewedToggleBtn.setText(reviewed ? Lbl.forKey("unmarkAsReviewedUC") : Lbl.forKey("markAsReviewedUC"));
    }

    /**
     * The current flag decides whether a revert or a mark request is sent. Local state and labels
     * change only inside the callback, and only if the request produced a value. A failed or empty
     * result leaves the UI unchanged and does not run onReviewedChanged.
     */
    private void toggleReviewed() {
        boolean currentlyReviewed = Boolean.TRUE.equals(dto.getReviewed());
        if (currentlyReviewed) {
            RevertDeliveryDocumentReviewed sync = new RevertDeliveryDocumentReviewed(dto.getGuid());
            sync.asyncWithHandler(e -> {
                if (sync.getValue() != null) {
                    dto.setReviewed(false);
                    updateReviewedUi();
                    Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
                    if (onReviewedChanged != null) {
                        onReviewedChanged.run();
                    }
                }
            });
        } else {
            MarkDeliveryDocumentReviewed sync = new MarkDeliveryDocumentReviewed(dto.getGuid());
            sync.asyncWithHandler(e -> {
                if (sync.getValue() != null) {
                    dto.setReviewed(true);
                    updateReviewedUi();
                    Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
                    if (onReviewedChanged != null) {
                        onReviewedChanged.run();
                    }
                }
            });
        }
    }

    /**
     * Opens the delivery document overview for the same guid on top of the stored overlay pane.
     */
    private void openDocument() {
        DeliveryDocumentOverviewPresenter presenter = new DeliveryDocumentOverviewPresenter();
        presenter.setGuid(dto.getGuid());
        presenter.attachToView(overlayContainer);
    }

    private void setupMap() {
        WebEngine engine = mapView.getEngine();
        ManifestInfoDto manifestInfoDto = FoldersUtil.getBuildInformation();
        // If no build information is available, a fixed version literal is used in the user agent
        // instead.
        String version = manifestInfoDto != null ? manifestInfoDto.getImplementationVersion() : "1.217.0";
        engine.setUserAgent("HermesDesktop/" + version + " (solutions.lunalabs.hermes)");
        URL mapUrl = getClass().getResource("/map/locationmap.html");
        if (mapUrl != null) {
            engine.load(mapUrl.toExternalForm());
            // The listener reacts only to SUCCEEDED. It first tells the map to recompute its size
            // so it fits the WebView, then redraws, which covers the case where setup ran before
            // the page was ready.
            engine.getLoadWorker().stateProperty().addListener((obs, oldState, newState) -> {
                if (newState == Worker.State.SUCCEEDED) {
                    mapReady = true;
                    engine.executeScript("map.invalidateSize(true)");
                    showOnMap();
                }
            });
        } else {
            log.error("locationmap.html not found in resources!");
        }
    }

    private void showOnMap() {
        // Before the page has loaded this silently does nothing, and the load listener calls it
        // again.
        if (!mapReady) return;

        // All four coordinates must be present. If any one is null, no markers are drawn at all.
        if (dto.getDeliveryPointLat() != null && dto.getDeliveryPointLon() != null
                && dto.getDeliveredAtLatitude() != null && dto.getDeliveredAtLongitude() != null) {
            String poiTitle = escapeJs(dto.getDeliveryPointName());
            String deliveredLabel = escapeJs(Lbl.forKey("deliveredAtUC"));
            // The coordinates are placed into the script as plain numbers via string
            // concatenation. The two text values are escaped and wrapped in single quotes, because
            // they are string arguments.
            mapView.getEngine().executeScript("window.showTwoLocations(" +
                    dto.getDeliveryPointLat() + ", " + dto.getDeliveryPointLon() + ", '" + poiTitle + "', " +
                    dto.getDeliveredAtLatitude() + ", " + dto.getDeliveredAtLongitude() + ", '" + deliveredLabel + "')");
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal
    private String escapeJs(String text) {
        // Backslashes are replaced first so that the backslashes added by the later replacements
        // are not doubled. For example, O'Brien becomes O\'Brien, and null becomes an empty
        // string.
        return text != null
                ? text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                : "";
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // not used
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Uses the same label key as the popup title prefix.
     */
    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("gpsDeviationUC");
    }
}
