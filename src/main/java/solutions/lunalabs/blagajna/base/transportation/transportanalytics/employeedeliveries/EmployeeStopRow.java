/*
 * Shows one collapsible row for a single employee's stop summary. A header shows the name, the
 * stop count, the delivery document count and the exception count with its share, plus an export
 * button that passes the employee's guid, name and date range to an Excel download. The content
 * area below stays hidden and out of layout until the arrow button expands it. The first expansion
 * runs loadContent, which fetches per-date stops, draws a bar chart and then chains into
 * loadDocuments to list documents as EmployeeDocumentRow entries. The chart, the placeholders and
 * the document list all share contentBox, so the order of these calls matters.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.employeedeliveries;

import com.jfoenix.controls.JFXButton;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.infrastructure.excel.DownloadExcelEmployeeStopAnalytics;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeStopDocuments;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeStopsPerDate;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopDocumentDto;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopPerDateDto;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopSummaryDto;

@Slf4j
public class EmployeeStopRow extends VBox {

    private final VBox contentBox;
    /**
     * Tracks whether contentBox is shown; toggle flips it together with the arrow text and
     * visibility.
     */
    private boolean expanded = false;
    /**
     * Set once, at the start of loadContent, so collapsing and expanding again reuses what was
     * built instead of fetching again.
     */
    private boolean loaded = false;
    private final JFXButton expandBtn;
    private final EmployeeStopSummaryDto dto;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final Pane overlayContainer;

    public EmployeeStopRow(EmployeeStopSummaryDto dto, LocalDate startDate, LocalDate endDate, Pane overlayContainer) {
        this.dto = dto;
        this.startDate = startDate;
        this.endDate = endDate;
        this.overlayContainer = overlayContainer;

        HBox header = new HBox(6);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setStyle("-fx-padding: 7 8 7 8; -fx-background-color: #f0f0f0; -fx-border-color: #cccccc; -fx-border-width: 0 0 1 0;");

        expandBtn = new JFXButton("▶");
        expandBtn.setMinWidth(24);
        expandBtn.setOnAction(e -> toggle());

        // A null or empty name is shown as "-" so the header never has a blank label.
        Label nameLbl = new Label(dto.getFullName() != null && !dto.getFullName().isEmpty() ? dto.getFullName() : "-");
        nameLbl.setStyle("-fx-font-weight: bold; -fx-font-size: 13px;");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label stopCountLbl = new Label(Lbl.forKey("stopCountUC") + ": " + dto.getStopCount());
        stopCountLbl.setMinWidth(130);

        Label docCountLbl = new Label(Lbl.forKey("deliveryDocumentsUC") + ": " + dto.getDocumentCount());
        docCountLbl.setMinWidth(150);

        String exceptionText;
        // The percentage is added only when both counts are positive, which also keeps the
        // division below away from zero. For example, 3 exceptions out of 40 documents gives 3 *
        // 100 / 40 = 7.5, which rounds to 8 and shows as ": 3 (8%)".
        if (dto.getDocumentCount() > 0 && dto.getExceptionCount() > 0) {
            int pct = (int) Math.round((double) dto.getExceptionCount() * 100.0 / (double) dto.getDocumentCount());
            exceptionText = Lbl.forKey("exceptionCountUC") + ": " + dto.getExceptionCount() + " (" + pct + "%)";
        } else {
            exceptionText = Lbl.forKey("exceptionCountUC") + ": " + dto.getExceptionCount();
        }
        Label exceptionLbl = new Label(exceptionText);
        exceptionLbl.setMinWidth(150);
        if (dto.getExceptionCount() > 0) {
            exceptionLbl.setStyle("-fx-text-fill: #cc0000; -fx-font-weight: bold;");
        }

        JFXButton exportBtn = new JFXButton(Lbl.forKey("exportUC"));
        exportBtn.getStyleClass().add("drawerButton");
        exportBtn.setOnAction(e ->
            DownloadExcelEmployeeStopAnalytics.downloadAndShow(
                dto.getEmployeeGuid(),
                dto.getFullName() != null ? dto.getFullName() : "",
                startDate,
                endDate
            )
        );

        header.getChildren().addAll(expandBtn, nameLbl, spacer, stopCountLbl, docCountLbl, exceptionLbl, exportBtn);

        contentBox = new VBox(4);
        // Unmanaged as well as invisible, so the collapsed box takes no space in the parent VBox.
        contentBox.setVisible(false);
        contentBox.setManaged(false);

        getChildren().addAll(header, contentBox);
    }

    private void toggle() {
        if (!expanded) {
            expandBtn.setText("▼");
            contentBox.setVisible(true);
            contentBox.setManaged(true);
            expanded = true;
            // Only the first expansion fetches data; later toggles only show or hide the existing
            // children.
            if (!loaded) {
                loadContent();
            }
        } else {
            expandBtn.setText("▶");
            contentBox.setVisible(false);
            contentBox.setManaged(false);
            expanded = false;
        }
    }

    private void loadContent() {
        // Marked loaded before the asynchronous call, so another expand click while the request is
        // pending does not start a second load.
        loaded = true;
        contentBox.getChildren().clear();
        contentBox.getChildren().add(new Label("..."));

        GetEmployeeStopsPerDate getChart = new GetEmployeeStopsPerDate(startDate, endDate, dto.getEmployeeGuid());
        // The handler replaces the "..." placeholder. It draws a chart only when the response
        // holds a non-empty stop list, and it calls loadDocuments in every case, so documents
        // still load when there is no chart data.
        getChart.asyncWithHandler(chartEvent -> {
            contentBox.getChildren().clear();
            if (getChart.getValue() != null && getChart.getValue().getStops() != null && !getChart.getValue().getStops().isEmpty()) {
                contentBox.getChildren().add(buildChart(getChart.getValue().getStops()));
            }
            loadDocuments();
        });
    }

    private VBox buildChart(List<EmployeeStopPerDateDto> stops) {
        VBox chartBox = new VBox(2);
        chartBox.setStyle("-fx-padding: 8 8 8 8;");

        Label chartTitle = new Label(Lbl.forKey("stopsPerDayUC"));
        chartTitle.setStyle("-fx-font-weight: bold; -fx-font-size: 11px;");
        chartBox.getChildren().add(chartTitle);

        // This is the largest per-date document count, used to scale every bar. It falls back to 1
        // for an empty list, and a maximum of 0 is forced to 1 so that buildBarRow never divides
        // by zero.
        long maxDocs = stops.stream().mapToLong(EmployeeStopPerDateDto::getDocumentCount).max().orElse(1);
        if (maxDocs == 0) maxDocs = 1;
        double maxBarWidth = 200;

        for (EmployeeStopPerDateDto day : stops) {
            // A day with a null date still gets a bar row, but with an empty label.
            String label = day.getDate() != null
                ? day.getDate() + " " + dowAbbr(day.getDate().getDayOfWeek())
                : "";
            chartBox.getChildren().add(buildBarRow(label, day.getDocumentCount(), day.getExceptionCount(), maxDocs, maxBarWidth, 110));
        }

        // Day-of-week totals
        DayOfWeek[] weekOrder = {DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
            DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY};
        // Each weekday maps to {documents, exceptions}. Every weekday is pre-filled, so the get
        // below never returns null.
        Map<DayOfWeek, long[]> dowTotals = new EnumMap<>(DayOfWeek.class);
        for (DayOfWeek dow : weekOrder) dowTotals.put(dow, new long[]{0, 0});
        for (EmployeeStopPerDateDto day : stops) {
            // Days without a date are left out of the weekday totals, although they were drawn
            // above.
            if (day.getDate() == null) continue;
            long[] totals = dowTotals.get(day.getDate().getDayOfWeek());
            totals[0] += day.getDocumentCount();
            totals[1] += day.getExceptionCount();
        }

        // The weekday summary is drawn only when at least one weekday has documents.
        boolean anyDow = dowTotals.values().stream().anyMatch(t -> t[0] > 0);
        if (anyDow) {
            Region sep = new Region();
            sep.setPrefHeight(6);
            chartBox.getChildren().add(sep);

            Label dowTitle = new Label("Σ " + Lbl.forKey("stopsPerDayUC"));
            dowTitle.setStyle("-fx-font-weight: bold; -fx-font-size: 11px;");
            chartBox.getChildren().add(dowTitle);

            // The weekday bars are scaled against the largest weekday total, not against the
            // per-date maximum, so the two charts use separate scales.
            long maxDowDocs = dowTotals.values().stream().mapToLong(arr -> arr[0]).max().orElse(1);
            if (maxDowDocs == 0) maxDowDocs = 1;

            for (DayOfWeek dow : weekOrder) {
                long[] totals = dowTotals.get(dow);
                // Weekdays with no documents get no row at all, rather than a zero-length bar.
                if (totals[0] == 0) continue;
                chartBox.getChildren().add(buildBarRow(dowAbbr(dow), totals[0], totals[1], maxDowDocs, maxBarWidth, 40));
            }
        }

        return chartBox;
    }

    /**
     * Builds one row with a fixed-width label, a stacked bar whose total length is docCount /
     * maxDocs * maxBarWidth (blue for normal documents, orange for exceptions) and a count text.
     */
    private HBox buildBarRow(String label, long docCount, long excCount, long maxDocs, double maxBarWidth, double labelWidth) {
        HBox barRow = new HBox(6);
        barRow.setAlignment(Pos.CENTER_LEFT);

        Label lbl = new Label(label);
        lbl.setMinWidth(labelWidth);
        lbl.setMaxWidth(labelWidth);
        lbl.setStyle("-fx-font-size: 10px;");

        // Clamped at 0, so an exception count larger than the document count cannot give a
        // negative normal part.
        long normal = Math.max(docCount - excCount, 0);
        // Example: docCount 5, excCount 2, maxDocs 10, maxBarWidth 200 gives totalWidth 100,
        // normal 3, normalWidth 100 * 3 / 5 = 60 and excWidth 40.
        double totalWidth = (double) docCount / maxDocs * maxBarWidth;
        // When docCount is 0, totalWidth is also 0, so both segments are skipped and only the
        // label and "0" appear.
        double normalWidth = docCount > 0 ? totalWidth * normal / docCount : 0;
        double excWidth = totalWidth - normalWidth;

        HBox stackedBar = new HBox(0);
        stackedBar.setPrefHeight(16);

        if (normalWidth > 0) {
            Region normalPart = new Region();
            normalPart.setPrefWidth(normalWidth);
            normalPart.setPrefHeight(16);
            // Only the left corners are rounded when an exception segment may follow on the right.
            normalPart.setStyle(excCount > 0 ? "-fx-background-color: #4a90d9; -fx-background-radius: 2 0 0 2;" : "-fx-background-color: #4a90d9; -fx-background-radius: 2;");
            stackedBar.getChildren().add(normalPart);
        }

        // Slivers of half a pixel or less are dropped. A segment that is drawn is at least 2 px
        // wide so it stays visible.
        if (excWidth > 0.5) {
            Region excPart = new Region();
            excPart.setPrefWidth(Math.max(excWidth, 2));
            excPart.setPrefHeight(16);
            excPart.setStyle(normal > 0 ? "-fx-background-color: #f5a623; -fx-background-radius: 0 2 2 0;" : "-fx-background-color: #f5a623; -fx-background-radius: 2;");
            stackedBar.getChildren().add(excPart);
        }

        String countText = String.valueOf(docCount);
        if (excCount > 0) {
            countText += "  (" + excCount + " ⚠)";
        }
        Label countLbl = new Label(countText);
        countLbl.setStyle(excCount > 0 ? "-fx-font-size: 10px; -fx-text-fill: #c07000;" : "-fx-font-size: 10px;");

        barRow.getChildren().addAll(lbl, stackedBar, countLbl);
        return barRow;
    }

    /**
     * Appends its own "..." placeholder after the chart. The handler removes the last child on the
     * assumption that it is still that placeholder, then adds either a column header and one
     * EmployeeDocumentRow per document, sharing overlayContainer, or a no-data label.
     */
    private void loadDocuments() {
        contentBox.getChildren().add(new Label("..."));
        GetEmployeeStopDocuments getDocs = new GetEmployeeStopDocuments(startDate, endDate, dto.getEmployeeGuid());
        getDocs.asyncWithHandler(event -> {
            if (!contentBox.getChildren().isEmpty()) {
                contentBox.getChildren().remove(contentBox.getChildren().size() - 1);
            }
            if (getDocs.getValue() != null && getDocs.getValue().getDocuments() != null && !getDocs.getValue().getDocuments().isEmpty()) {
                List<EmployeeStopDocumentDto> docs = getDocs.getValue().getDocuments();
                buildDocHeader();
                docs.forEach(doc -> contentBox.getChildren().add(new EmployeeDocumentRow(doc, overlayContainer)));
            } else {
                contentBox.getChildren().add(new Label(Lbl.forKey("noDataForSelectedDateRange")));
            }
        });
    }

    /**
     * Builds a column header with fixed-width labels. The grow spacer pushes the route stop
     * heading to the right edge.
     */
    private void buildDocHeader() {
        HBox header = new HBox(6);
        header.setAlignment(Pos.CENTER_LEFT);
        header.setStyle("-fx-padding: 3 8 3 8; -fx-background-color: #eeeeee;");

        Label deliveredHdr = new Label(Lbl.forKey("deliveredDateUC"));
        deliveredHdr.setMinWidth(125);
        deliveredHdr.setMaxWidth(125);
        deliveredHdr.setStyle("-fx-font-weight: bold;");

        Label partnerHdr = new Label(Lbl.forKey("partnerUC"));
        partnerHdr.setMinWidth(110);
        partnerHdr.setMaxWidth(110);
        partnerHdr.setStyle("-fx-font-weight: bold;");

        Label docNumHdr = new Label(Lbl.forKey("documentNumberUC"));
        docNumHdr.setMinWidth(120);
        docNumHdr.setMaxWidth(120);
        docNumHdr.setWrapText(true);
        docNumHdr.setStyle("-fx-font-weight: bold;");

        Label statusHdr = new Label(Lbl.forKey("statusUC"));
        statusHdr.setMinWidth(170);
        statusHdr.setMaxWidth(170);
        statusHdr.setStyle("-fx-font-weight: bold;");

        Label exHdr = new Label(Lbl.forKey("exceptionsUC"));
        exHdr.setMinWidth(Region.USE_PREF_SIZE);
        exHdr.setMaxWidth(Region.USE_PREF_SIZE);
        exHdr.setStyle("-fx-font-weight: bold;");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Label stopHdr = new Label(Lbl.forKey("routeStopUC"));
        stopHdr.setStyle("-fx-font-weight: bold;");

        header.getChildren().addAll(deliveredHdr, partnerHdr, docNumHdr, statusHdr, exHdr, spacer, stopHdr);
        contentBox.getChildren().add(header);
    }

    /**
     * Maps each weekday to its localized two-letter label key. The switch covers all seven
     * constants, so it needs no default.
     */
    private static String dowAbbr(DayOfWeek dow) {
        return switch (dow) {
            case MONDAY -> Lbl.forKey("mondayShort2");
            case TUESDAY -> Lbl.forKey("tuesdayShort2");
            case WEDNESDAY -> Lbl.forKey("wednesdayShort2");
            case THURSDAY -> Lbl.forKey("thursdayShort2");
            case FRIDAY -> Lbl.forKey("fridayShort2");
            case SATURDAY -> Lbl.forKey("saturdayShort2");
            case SUNDAY -> Lbl.forKey("sundayShort2");
        };
    }
}
