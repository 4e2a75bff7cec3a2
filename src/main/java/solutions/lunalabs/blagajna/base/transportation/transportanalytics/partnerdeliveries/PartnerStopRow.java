/*
 * Shows one partner company as a collapsible section. The header carries the company name, its
 * stop count and an Excel export, and a hidden box below it fills with one PoiStopRow per stop
 * location the first time the section is opened. Stop details are fetched from the server for this
 * partner and for the same date range the parent screen queried. The expanded and loaded flags
 * limit that fetch to one per row, while the arrow button only toggles visibility after that. The
 * dates, company GUID and overlay pane are passed down unchanged, so nested rows query and open
 * detail views in the same context.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.partnerdeliveries;

import com.jfoenix.controls.JFXButton;

import java.time.LocalDate;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.infrastructure.excel.DownloadExcelPartnerStopAnalytics;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPartnerStopDetails;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.transportation.analytics.PartnerStopSummaryDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PoiStopSummaryDto;

@Slf4j
public class PartnerStopRow extends VBox {

    private final PartnerStopSummaryDto dto;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final Pane overlayContainer;
    private final VBox stopsBox;
    /**
     * expanded tracks what the arrow currently shows. loaded becomes true as soon as a fetch
     * starts and stays true even if that fetch returned nothing.
     */
    private boolean expanded = false;
    private boolean loaded = false;
    private final JFXButton expandBtn;

    public PartnerStopRow(PartnerStopSummaryDto dto, LocalDate startDate, LocalDate endDate, Pane overlayContainer) {
        this.dto = dto;
        this.startDate = startDate;
        this.endDate = endDate;
        this.overlayContainer = overlayContainer;

        HBox header = new HBox(10);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setStyle("-fx-padding: 7 8 7 8; -fx-background-color: #f0f0f0; -fx-border-color: #cccccc; -fx-border-width: 0 0 1 0;");

        expandBtn = new JFXButton("▶");
        expandBtn.setMinWidth(24);
        expandBtn.setOnAction(e -> toggle());

        Label nameLbl = new Label(dto.getCompanyName() != null ? dto.getCompanyName() : "-");
        nameLbl.setStyle("-fx-font-weight: bold; -fx-font-size: 13px;");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label stopCountLbl = new Label(Lbl.forKey("stopCountUC") + ": " + dto.getStopCount());
        stopCountLbl.setMinWidth(130);

        JFXButton exportBtn = new JFXButton(Lbl.forKey("exportUC"));
        exportBtn.getStyleClass().add("drawerButton");
        // The export uses this row's own date range and company GUID. A null company name is
        // passed as an empty string, not as the "-" shown in the header.
        exportBtn.setOnAction(e -> DownloadExcelPartnerStopAnalytics.downloadAndShow(
                dto.getCompanyGuid(),
                dto.getCompanyName() != null ? dto.getCompanyName() : "",
                startDate, endDate));

        header.getChildren().addAll(expandBtn, nameLbl, spacer, stopCountLbl, exportBtn);

        stopsBox = new VBox(2);
        // The box is made both hidden and unmanaged so the collapsed section takes no layout
        // space; a box that was only invisible would still reserve its height.
        stopsBox.setVisible(false);
        stopsBox.setManaged(false);

        getChildren().addAll(header, stopsBox);
    }

    private void toggle() {
        if (!expanded) {
            expandBtn.setText("▼");
            stopsBox.setVisible(true);
            stopsBox.setManaged(true);
            expanded = true;
            if (!loaded) {
                loadStops();
            }
        } else {
            expandBtn.setText("▶");
            stopsBox.setVisible(false);
            stopsBox.setManaged(false);
            expanded = false;
        }
    }

    /**
     * loaded is set before the request is made, so collapsing and re-expanding while the request
     * is pending does not start a second one. The "..." label is a placeholder that the handler
     * clears when it runs.
     */
    private void loadStops() {
        loaded = true;
        stopsBox.getChildren().clear();
        stopsBox.getChildren().add(new Label("..."));

        GetPartnerStopDetails get = new GetPartnerStopDetails(startDate, endDate, dto.getCompanyGuid());
        get.asyncWithHandler(event -> {
            stopsBox.getChildren().clear();
            // A null response, a null stop list or an empty list all lead to the localized no-data
            // message instead of rows.
            if (get.getValue() != null && get.getValue().getStops() != null && !get.getValue().getStops().isEmpty()) {
                List<PoiStopSummaryDto> stops = get.getValue().getStops();
                stops.forEach(poi -> stopsBox.getChildren().add(
                        new PoiStopRow(poi, startDate, endDate, dto.getCompanyGuid(), overlayContainer)));
            } else {
                stopsBox.getChildren().add(new Label(Lbl.forKey("noDataForSelectedDateRange")));
            }
        });
    }
}
