/*
 * Top-level screen that lists partner delivery analytics for a chosen date range. The FXML view is
 * loaded with this node passed as its root, and initialize sets a default 30-day range. The
 * refresh button fetches partner summaries asynchronously and rebuilds the list as PartnerStopRow
 * sections. The overlay pane given to the constructor is handed down through every nested row, so
 * document and route-stop detail views open over this screen.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.partnerdeliveries;

import com.jfoenix.controls.JFXButton;

import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPartnerStopAnalytics;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.model.transportation.analytics.PartnerStopSummaryDto;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopAnalyticsDtoResponse;

@Slf4j
public class TransportAnalyticsPartnerDeliveriesPresenter extends VBox {

    @FXML private HorizontalDateInput startDate;
    @FXML private HorizontalDateInput endDate;
    @FXML private JFXButton refreshButton;
    @FXML private VBox partnersBox;

    private final Pane overlayContainer;

    /**
     * Counts refresh requests. Each response handler compares the number it captured with this
     * field, so only the latest request's result is shown.
     */
    private int refreshSeq;

    public TransportAnalyticsPartnerDeliveriesPresenter(Pane overlayContainer) {
        this.overlayContainer = overlayContainer;
        LFXMLLoader.loadRoot("transportanalyticspartnerdeliveries.fxml", this);
    }

    @FXML
    public void initialize() {
        // Defaults the range to today minus 30 days through today. No data is requested until
        // refresh is pressed.
        LocalDate now = LocalDate.now();
        startDate.setValue(now.minusDays(30));
        endDate.setValue(now);
        refreshButton.setOnAction(e -> refresh());
        // The focus request is deferred with runLater, so it runs in a later pass on the FX thread
        // rather than during initialize.
        Platform.runLater(() -> startDate.getDatePicker().requestFocus());
    }

    private void refresh() {
        try {
            LocalDate start = startDate.getValue();
            LocalDate end = endDate.getValue();
            // If a date is missing or the start is after the end, the current list is left as it
            // is, with nothing cleared or requested.
            if (start == null || end == null) return;
            if (start.isAfter(end)) {
                log.warn("Start date is after end date");
                return;
            }

            partnersBox.getChildren().clear();
            partnersBox.getChildren().add(new Label("..."));

            // For example, two clicks give seq 1 and then seq 2. If response 1 arrives after the
            // second click, 1 != 2 and it is dropped, so an older range cannot overwrite a newer
            // one.
            final int seq = ++refreshSeq;
            GetPartnerStopAnalytics get = new GetPartnerStopAnalytics(start, end);
            get.asyncWithHandler(event -> {
                if (seq != refreshSeq) return;
                if (get.getValue() != null) {
                    buildPartnerList(get.getValue(), start, end);
                } else {
                    log.error("No data received from server");
                    // A null response only clears the placeholder, which leaves the list empty
                    // without a no-data message.
                    partnersBox.getChildren().clear();
                }
            });

        } catch (Exception e) {
            log.error("Error refreshing partner stop analytics", e);
        }
    }

    /**
     * Partner rows are created collapsed and fetch nothing until they are expanded, so building
     * the list issues no further requests.
     */
    private void buildPartnerList(PartnerStopAnalyticsDtoResponse res, LocalDate start, LocalDate end) {
        partnersBox.getChildren().clear();
        List<PartnerStopSummaryDto> partners = res.getPartners();
        if (partners != null && !partners.isEmpty()) {
            partners.forEach(partner ->
                    partnersBox.getChildren().add(new PartnerStopRow(partner, start, end, overlayContainer))
            );
        } else {
            partnersBox.getChildren().add(new Label(Lbl.forKey("noDataForSelectedDateRange")));
        }
    }
}
