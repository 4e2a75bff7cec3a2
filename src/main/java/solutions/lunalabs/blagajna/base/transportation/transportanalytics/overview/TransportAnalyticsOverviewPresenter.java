/*
 * Builds a delivery-document analytics screen. The user picks a date range and, optionally, one
 * company and one employee, and a refresh sends these to the server as an asynchronous request.
 * When the response arrives, it is drawn into two areas. A flow of five charts shows daily totals,
 * per-status counts on a log scale, the top ten companies and employees, and totals per weekday.
 * Below it come a summary and an accordion with one pane of tables per returned date. The filter
 * fields keep the chosen company and employee between refreshes, and a sequence counter lets only
 * the newest request's response be drawn; each redraw clears both areas before rebuilding them.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.overview;

import com.jfoenix.controls.JFXButton;

import java.awt.Color;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang.StringUtils;

import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.base.employees.selectemployee.SelectEmployeePresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTransportAnalytics;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.transportation.analytics.CompanyStatusGroup;
import solutions.lunalabs.hermes.model.transportation.analytics.DocumentsPerDate;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStatusGroup;
import solutions.lunalabs.hermes.model.transportation.analytics.StatusCount;
import solutions.lunalabs.hermes.transport.transportation.TransportAnalyticsDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.StringConvert;

@Slf4j
public class TransportAnalyticsOverviewPresenter extends VBox {

    @FXML private HorizontalDateInput startDate;
    @FXML private HorizontalDateInput endDate;
    @FXML private VBox contentArea;
    @FXML private FlowPane chartsArea;
    @FXML private HorizontalTextFieldSearchDtoButton<CompanySimpleDto> companyFilter;
    @FXML private HorizontalTextFieldSearchDtoButton<EmployeeSimpleDto> employeeFilter;
    @FXML private JFXButton refreshButton;

    /**
     * Pane that the company and employee pickers attach themselves to when a filter's search
     * button is pressed.
     */
    private final Pane overlayContainer;

    /**
     * Counts refresh requests. The handler of each request compares its own number against this,
     * so a response that arrives after a newer request was sent is dropped.
     */
    private int refreshSeq;

    /**
     * The layout file supplies the startDate, endDate, filter, button and area fields that
     * initialize and the render methods use.
     */
    public TransportAnalyticsOverviewPresenter(Pane overlayContainer) {
        this.overlayContainer = overlayContainer;
        LFXMLLoader.loadRoot("transportanalyticsoverview.fxml", this);
    }

    @FXML
    public void initialize() {
        // The default range runs from 30 days before today up to today. Nothing is fetched here;
        // the first request happens only when the refresh button is pressed.
        LocalDate now = LocalDate.now();
        startDate.setValue(now.minusDays(30));
        endDate.setValue(now);

        // Setup company filter
        companyFilter.getSearchButton().setOnAction(event -> {
            // Opens the company picker in the overlay. The chosen CompanyDto is mapped to the
            // simple DTO type the filter holds, and its display name goes into the text. Refresh
            // reads only the stored object's guid, never the text.
            NativeSelectPresenter<CompanyDto> presenter = NativeSelectPresenter.create(NativeType.COMPANY);
            presenter.setHereItemSelectedListener(new DtoItemSelectedListener<CompanyDto>() {
                @Override
                public void selectedItem(CompanyDto t) {
                    companyFilter.setSelectedObject(DtoDozer.map(t));
                    companyFilter.setText(solutions.lunalabs.hermes.utils.StringUtils.getPersonName(t));
                }
            });
            presenter.attachToView(overlayContainer);
        });
        // Clearing both the stored object and the text makes the next refresh send a null company
        // id.
        companyFilter.getClearButton().setOnAction(event -> {
            companyFilter.setSelectedObject(null);
            companyFilter.setText("");
        });

        // Setup employee filter
        employeeFilter.getSearchButton().setOnAction(event -> {
            // Multiselect is switched off so the picker returns one employee, matching the single
            // employee id that refresh sends.
            SelectEmployeePresenter presenter = new SelectEmployeePresenter();
            presenter.disableMultiselect();
            presenter.setEmployeeSelectedListener(new EmployeeSelectedListener() {
                @Override
                public void selected(EmployeeSimpleDto employeeSimpleDto) {
                    employeeFilter.setSelectedObject(employeeSimpleDto);
                    employeeFilter.setText(solutions.lunalabs.hermes.utils.StringUtils.getPersonName(employeeSimpleDto));
                }
            });
            presenter.attachToView(overlayContainer);
        });
        employeeFilter.getClearButton().setOnAction(event -> {
            employeeFilter.setSelectedObject(null);
            employeeFilter.setText("");
        });

        // The only trigger for loading data. Changing dates or filters alone does not reload.
        refreshButton.setOnAction(event -> refresh());

        // The focus request is queued on the FX application thread to run after initialize has
        // returned, rather than while the layout is still being loaded.
        Platform.runLater(() -> {
            startDate.getDatePicker().requestFocus();
        });
    }

    /**
     * Reads the dates and filter guids, then starts the request. The try covers only this setup
     * and dispatch. The handler passed to asyncWithHandler runs later, after the try has finished,
     * so exceptions inside it are not caught here.
     */
    private void refresh() {
        try {
            LocalDate start = startDate.getValue();
            LocalDate end = endDate.getValue();
            // With either date empty, no request is sent and the current content stays on screen.
            if (start == null || end == null) return;
            // Only a start strictly after the end is rejected; a one-day range with equal dates
            // passes.
            if (start.isAfter(end)) {
                log.warn("Start date is after end date");
                return;
            }

            UUID companyId = null;
            CompanySimpleDto selectedObject = companyFilter.getSelectedObject();
            if (selectedObject != null) companyId = selectedObject.getGuid();

            UUID employeeId = null;
            EmployeeSimpleDto employee = employeeFilter.getSelectedObject();
            if (employee != null) employeeId = employee.getGuid();

            // The counter is raised before dispatch. For example, two quick clicks capture seq 1
            // and seq 2. If the first response arrives after the second click, 1 != 2 and it is
            // ignored, so older data cannot overwrite newer data.
            final int seq = ++refreshSeq;
            GetTransportAnalytics get = new GetTransportAnalytics(start, end, companyId, employeeId);
            get.asyncWithHandler(event -> {
                if (seq != refreshSeq) return;
                // A null value is logged, and the previous charts and tables stay as they were.
                if (get.getValue() != null) {
                    updateFields(get.getValue());
                } else {
                    log.error("No data received from server");
                }
            });
        } catch (Exception e) {
            log.error("Error refreshing analytics", e);
        }
    }

    private void updateFields(TransportAnalyticsDtoResponse res) {
        // Both areas are cleared before the empty check. An empty response therefore leaves only
        // the no-data label, with no leftover charts.
        contentArea.getChildren().clear();
        chartsArea.getChildren().clear();

        log.info("updateFields called, res.getSelectedDates() size: {}",
            res.getSelectedDates() == null ? "null" : res.getSelectedDates().size());

        if (res.getSelectedDates() == null || res.getSelectedDates().isEmpty()) {
            Label emptyLabel = new Label(Lbl.forKey("noDataForSelectedDateRange"));
            contentArea.getChildren().add(emptyLabel);
            return;
        }

        // Charts go into chartsArea; the summary and then the accordion go into contentArea, in
        // that order.
        createCharts(res);

        // Add summary section at the top
        VBox summarySection = createSummarySection(res.getSelectedDates());
        contentArea.getChildren().add(summarySection);

        // Create accordion with titled panes for each date
        Accordion accordion = new Accordion();

        // One titled pane per returned date, in the order the server sent them.
        for (DocumentsPerDate data : res.getSelectedDates()) {
            TitledPane datePane = createDateSection(data);
            accordion.getPanes().add(datePane);
        }

        // Open the first pane by default
        if (!accordion.getPanes().isEmpty()) {
            // Only the first date's pane starts expanded; the accordion lets at most one pane be
            // open at a time.
            accordion.setExpandedPane(accordion.getPanes().get(0));
        }

        contentArea.getChildren().add(accordion);
    }

    private VBox createSummarySection(List<DocumentsPerDate> allDates) {
        // Totals across every date in the response: the number of distinct companies and the
        // document count per status.
        VBox summaryBox = new VBox(10);

        Label titleLabel = new Label(Lbl.forKey("summaryUC"));

        // Count unique companies across all dates
        Set<UUID> uniqueCompanies = new HashSet<>();
        // Companies are counted by guid, so a supplier seen on several days counts once. For
        // example, company A on days 1 and 2 and company B on day 2 gives 2.
        for (DocumentsPerDate dpd : allDates) {
            if (dpd.getCountPerCompany() != null) {
                for (CompanyStatusGroup group : dpd.getCountPerCompany()) {
                    uniqueCompanies.add(group.getCompany().getGuid());
                }
            }
        }

        Label companiesLabel = new Label(Lbl.forKey("totalUniqueSuppliers") + ": " + uniqueCompanies.size());
        companiesLabel.setMinHeight(20);

        // Count total by status across all dates
        Map<DeliveryDocumentStatus, Long> totalStatusCounts = new HashMap<>();
        // merge adds counts of the same status across days. For example, a status with 3 on one
        // day and 4 on another shows 7.
        for (DocumentsPerDate dpd : allDates) {
            if (dpd.getStatusCount() != null) {
                for (StatusCount sc : dpd.getStatusCount()) {
                    totalStatusCounts.merge(sc.getStatus(), sc.getCount(), Long::sum);
                }
            }
        }

        Label statusTitleLabel = new Label(Lbl.forKey("totalByStatusUC") + ":");
        statusTitleLabel.setMinHeight(20);

        FlowPane statusBreakdown = new FlowPane();
        statusBreakdown.setHgap(20);
        statusBreakdown.setVgap(5);

        // HashMap iteration decides the label order, so it is not fixed between refreshes. A
        // status with no entry on any day gets no label.
        for (Map.Entry<DeliveryDocumentStatus, Long> entry : totalStatusCounts.entrySet()) {
            Label statusLabel = new Label(Lbl.forKey(entry.getKey().getLabel()) + ": " + entry.getValue());
            statusBreakdown.getChildren().add(statusLabel);
        }

        summaryBox.getChildren().addAll(titleLabel, companiesLabel, statusTitleLabel, statusBreakdown);
        return summaryBox;
    }

    private TitledPane createDateSection(DocumentsPerDate data) {
        // The formatted date becomes the pane title, and the three tables are stacked under it.
        String dateTitle = DateTimeUtil.formatDate(data.getDate());

        VBox sectionContent = new VBox(15);
        sectionContent.setStyle("-fx-padding: 10;");

        // Status counts table
        if (data.getStatusCount() != null && !data.getStatusCount().isEmpty()) {
            Label statusLabel = new Label(Lbl.forKey("statusCountsUC"));
            statusLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 12px;");
            statusLabel.setMinHeight(20);

            TableView<StatusCount> statusTable = createStatusTable(data.getStatusCount());
            sectionContent.getChildren().addAll(statusLabel, statusTable);
        }

        // Company breakdown table
        if (data.getCountPerCompany() != null && !data.getCountPerCompany().isEmpty()) {
            Label companyLabel = new Label(Lbl.forKey("perCompanyUC"));
            companyLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 12px;");
            companyLabel.setMinHeight(20);

            TableView<CompanyStatusRow> companyTable = createCompanyTable(data.getCountPerCompany());
            sectionContent.getChildren().addAll(companyLabel, companyTable);
        }

        // Employee breakdown table
        if (data.getCountPerEmployee() != null && !data.getCountPerEmployee().isEmpty()) {
            Label employeeLabel = new Label(Lbl.forKey("perEmployeeUC"));
            employeeLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 12px;");
            employeeLabel.setMinHeight(20);

            TableView<EmployeeStatusRow> employeeTable = createEmployeeTable(data.getCountPerEmployee());
            sectionContent.getChildren().addAll(employeeLabel, employeeTable);
        }

        return new TitledPane(dateTitle, sectionContent);
    }

    private TableView<StatusCount> createStatusTable(List<StatusCount> statusCounts) {
        // One row per StatusCount, showing the translated status label and its count.
        TableView<StatusCount> table = new TableView<>();

        // Calculate height based on rows (header + rows + padding)
        int rowCount = statusCounts.size();
        // The table is sized for a header plus one 28-pixel line per row, plus 5. For example, 3
        // rows gives (3+1)*28+5 = 117. Setting the minimum as well keeps the parent VBox from
        // shrinking it below that height.
        double calculatedHeight = (rowCount + 1) * 28 + 5;
        table.setMinHeight(calculatedHeight);
        table.setPrefHeight(calculatedHeight);

        TableColumn<StatusCount, String> statusCol = new TableColumn<>(Lbl.forKey("statusUC"));
        statusCol.setCellValueFactory(cellData -> new SimpleStringProperty(
            Lbl.forKey(cellData.getValue().getStatus().getLabel())));
        statusCol.setMinWidth(150);
        statusCol.setMaxWidth(250);

        TableColumn<StatusCount, Long> countCol = new TableColumn<>(Lbl.forKey("countUC"));
        // The count is wrapped in a read-only object property because this column is typed Long,
        // not String.
        countCol.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getCount()));
        countCol.setMinWidth(80);
        countCol.setMaxWidth(120);

        table.getColumns().addAll(statusCol, countCol);
        table.setItems(FXCollections.observableArrayList(statusCounts));

        return table;
    }

    private TableView<CompanyStatusRow> createCompanyTable(List<CompanyStatusGroup> companyData) {
        // Flattens each company group into one row per status count. For example, a company with
        // counts for two statuses yields two rows, with its name and VAT number repeated.
        List<CompanyStatusRow> rows = new ArrayList<>();
        for (CompanyStatusGroup group : companyData) {
            for (StatusCount sc : group.getStatusCounts()) {
                rows.add(new CompanyStatusRow(group, sc));
            }
        }

        TableView<CompanyStatusRow> table = new TableView<>();

        // Calculate height based on rows (header + rows + padding)
        int rowCount = rows.size();
        // The height follows the flattened row count, not the number of companies.
        double calculatedHeight = (rowCount + 1) * 28 + 5;
        table.setMinHeight(calculatedHeight);
        table.setPrefHeight(calculatedHeight);

        TableColumn<CompanyStatusRow, String> companyCol = new TableColumn<>(Lbl.forKey("companyUC"));
        companyCol.setCellValueFactory(cellData -> new SimpleStringProperty(
            cellData.getValue().group.getCompany().getCompanyName()));
        companyCol.setMinWidth(250);

        TableColumn<CompanyStatusRow, String> vatCol = new TableColumn<>(Lbl.forKey("vatUC"));
        vatCol.setCellValueFactory(cellData -> new SimpleStringProperty(
            cellData.getValue().group.getCompany().getVatNo()));
        vatCol.setMinWidth(100);

        TableColumn<CompanyStatusRow, String> statusCol = new TableColumn<>(Lbl.forKey("statusUC"));
        statusCol.setCellValueFactory(cellData -> new SimpleStringProperty(
            Lbl.forKey(cellData.getValue().statusCount.getStatus().getLabel())));
        statusCol.setMinWidth(120);

        TableColumn<CompanyStatusRow, Long> countCol = new TableColumn<>(Lbl.forKey("countUC"));
        countCol.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(
            cellData.getValue().statusCount.getCount()));
        countCol.setMinWidth(80);

        table.getColumns().addAll(companyCol, vatCol, statusCol, countCol);
        table.setItems(FXCollections.observableArrayList(rows));

        return table;
    }

    private TableView<EmployeeStatusRow> createEmployeeTable(List<EmployeeStatusGroup> employeeData) {
        // Same flattening as the company table: one row per employee and status pair.
        List<EmployeeStatusRow> rows = new ArrayList<>();
        for (EmployeeStatusGroup group : employeeData) {
            for (StatusCount sc : group.getStatusCounts()) {
                rows.add(new EmployeeStatusRow(group, sc));
            }
        }

        TableView<EmployeeStatusRow> table = new TableView<>();

        // Calculate height based on rows (header + rows + padding)
        int rowCount = rows.size();
        // The height uses the flattened row count, with the same 28-pixel rule as the other
        // tables.
        double calculatedHeight = (rowCount + 1) * 28 + 5;
        table.setMinHeight(calculatedHeight);
        table.setPrefHeight(calculatedHeight);

        TableColumn<EmployeeStatusRow, String> employeeCol = new TableColumn<>(Lbl.forKey("employeeUC"));
        employeeCol.setCellValueFactory(cellData -> new SimpleStringProperty(
            cellData.getValue().group.getEmployee().getEmployeeName()));
        employeeCol.setMinWidth(250);

        TableColumn<EmployeeStatusRow, String> statusCol = new TableColumn<>(Lbl.forKey("statusUC"));
        statusCol.setCellValueFactory(cellData -> new SimpleStringProperty(
            Lbl.forKey(cellData.getValue().statusCount.getStatus().getLabel())));
        statusCol.setMinWidth(120);

        TableColumn<EmployeeStatusRow, Long> countCol = new TableColumn<>(Lbl.forKey("countUC"));
        countCol.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(
            cellData.getValue().statusCount.getCount()));
        countCol.setMinWidth(80);

        table.getColumns().addAll(employeeCol, statusCol, countCol);
        table.setItems(FXCollections.observableArrayList(rows));

        return table;
    }

    private void createCharts(TransportAnalyticsDtoResponse res) {
        // The empty check repeats the caller's so this method also works on its own. The five
        // charts are added to the FlowPane in the order called below.
        chartsArea.getChildren().clear();

        if (res.getSelectedDates() == null || res.getSelectedDates().isEmpty()) return;

        createTotalDocumentsOverTimeChart(res.getSelectedDates());
        createDocumentsByStatusOverTimeChart(res.getSelectedDates());
        createTopCompaniesChart(res.getSelectedDates());
        createTopEmployeesChart(res.getSelectedDates());
        createDocumentsByWeekdayChart(res.getSelectedDates());
    }

    private void createTotalDocumentsOverTimeChart(List<DocumentsPerDate> data) {
        // One point per date with the sum of all status counts. For example, counts 2 and 5 give
        // 7, and a date with a null list still gets a point at 0.
        LineChart<String, Number> chart = createLineChart("dateUC", "countUC");
        chart.setTitle(Lbl.forKey("totalDocumentsOverTime"));

        XYChart.Series<String, Number> series = new XYChart.Series<>();
        series.setName(Lbl.forKey("totalDocuments"));

        for (DocumentsPerDate dpd : data) {
            long total = dpd.getStatusCount() == null ? 0 :
                dpd.getStatusCount().stream().mapToLong(StatusCount::getCount).sum();
            series.getData().add(new XYChart.Data<>(DateTimeUtil.formatDate(dpd.getDate()), total));
        }

        chart.getData().add(series);
        chart.setMinWidth(800);
        chart.setPrefWidth(800);
        // Coloring runs only after the series is added to the chart, because setChartLineColor
        // looks up nodes that exist only at that point.
        setChartLineColor(chart, new Color(116, 146, 255, 190), series.getName());
        chartsArea.getChildren().add(chart);
    }

    private void createDocumentsByStatusOverTimeChart(List<DocumentsPerDate> data) {
        // Bars are plotted as log10(count)+1 rather than raw counts, and the axis formatter below
        // turns tick positions back into counts.
        CategoryAxis xAxis = new CategoryAxis();
        NumberAxis yAxis = new NumberAxis();

        // Set custom tick label formatter to show original values (reversing the log transformation)
        yAxis.setTickLabelFormatter(new StringConverter<Number>() {
            @Override
            public String toString(Number object) {
                // Worked ticks: position 1 shows 10^0 = 1, 3 shows 100, and 4 shows 1000 as "1k".
                // A position of 2.5 gives about 31.6, shown as "32". Positions at or below 0 show
                // "0".
                double logValue = object.doubleValue();
                if (logValue <= 0) return "0";
                // Reverse the transformation: original = 10^(logValue - 1)
                double originalValue = Math.pow(10, logValue - 1);
                // Format nicely (use k for thousands)
                if (originalValue >= 1000) {
                    return String.format("%.0fk", originalValue / 1000);
                }
                return String.format("%.0f", originalValue);
            }

            @Override
            public Number fromString(String string) {
                return null; // Not needed for display-only axis
            }
        });

        xAxis.setLabel(Lbl.forKey("dateUC"));
        yAxis.setLabel(Lbl.forKey("countUC") + " (log)");

        BarChart<String, Number> chart = new BarChart<>(xAxis, yAxis);
        chart.setTitle(Lbl.forKey("documentsByStatus") + " (" +  Lbl.forKey("logScale") + ")");

        Map<DeliveryDocumentStatus, XYChart.Series<String, Number>> seriesMap = new HashMap<>();

        for (DocumentsPerDate dpd : data) {
            if (dpd.getStatusCount() == null) continue;

            for (StatusCount sc : dpd.getStatusCount()) {
                // A series is created the first time a status appears, and its name is reset to
                // the same label on each later entry. For example, counts 1, 10 and 100 plot at 1,
                // 2 and 3. A date without an entry for a status gets no bar in that series.
                seriesMap.putIfAbsent(sc.getStatus(), new XYChart.Series<>());
                XYChart.Series<String, Number> series = seriesMap.get(sc.getStatus());
                series.setName(Lbl.forKey(sc.getStatus().getLabel()));
                // Logarithmic scale: log10(count) + 1, zero counts stay at 0
                double logValue = sc.getCount() > 0 ? Math.log10(sc.getCount()) + 1 : 0;
                series.getData().add(new XYChart.Data<>(DateTimeUtil.formatDate(dpd.getDate()), logValue));
            }
        }

        // The series order comes from HashMap iteration. The color loop below walks the same
        // unchanged map, so it visits the series in the same order.
        chart.getData().addAll(seriesMap.values());
        chart.setMinWidth(1000);
        chart.setPrefWidth(1000);

        chart.getXAxis().setTickLabelRotation(45);

        // Seven colors, used in turn. An eighth status series would reuse the first color because
        // of the modulo.
        Color[] colors = {
            new Color(116, 146, 255, 190),
            new Color(113, 245, 80, 174),
            new Color(255, 207, 27, 190),
            new Color(245, 80, 80, 174),
            new Color(220, 80, 245, 174),
            new Color(250, 172, 88, 173),
            new Color(80, 200, 245, 174)
        };

        int i = 0;
        for (XYChart.Series<String, Number> series : seriesMap.values()) {
            // Each series is colored by its name, which setChartLineColor matches both against the
            // chart data and against the legend labels.
            setChartLineColor(chart, colors[i % colors.length], series.getName());
            i++;
        }

        chartsArea.getChildren().add(chart);
    }

    private void createTopCompaniesChart(List<DocumentsPerDate> data) {
        // Totals per company guid across all dates.
        Map<UUID, CompanyAggregate> companyMap = new HashMap<>();

        for (DocumentsPerDate dpd : data) {
            if (dpd.getCountPerCompany() == null) continue;

            for (CompanyStatusGroup csg : dpd.getCountPerCompany()) {
                UUID companyId = csg.getCompany().getGuid();
                // The aggregate is made on a company's first appearance and keeps the name from
                // that group. Later groups for the same guid only add to its total.
                CompanyAggregate agg = companyMap.computeIfAbsent(companyId,
                    k -> new CompanyAggregate(csg.getCompany().getCompanyName()));
                for (StatusCount sc : csg.getStatusCounts()) {
                    agg.totalCount += sc.getCount();
                }
            }
        }

        // Get top 10
        List<CompanyAggregate> topCompanies = companyMap.values().stream()
            .sorted(java.util.Comparator.comparingLong(c -> -c.totalCount))
            .limit(10)
            .collect(Collectors.toList());

        // The list above is sorted on the negated total, so the largest comes first; companies
        // with equal totals keep HashMap order. limit(10) keeps at most ten.
        NumberAxis xAxis = new NumberAxis();
        CategoryAxis yAxis = new CategoryAxis();
        xAxis.setLabel(Lbl.forKey("countUC"));
        yAxis.setLabel(Lbl.forKey("companyUC"));

        // With the number axis as x and the category axis as y, the bars run horizontally, one per
        // company.
        BarChart<Number, String> chart = new BarChart<>(xAxis, yAxis);
        chart.setTitle(Lbl.forKey("topCompanies"));

        XYChart.Series<Number, String> series = new XYChart.Series<>();
        series.setName(Lbl.forKey("documents"));

        // Names longer than 20 characters are cut to their first 20 for the axis label; shorter
        // names stay unchanged.
        for (CompanyAggregate ca : topCompanies) {
            series.getData().add(new XYChart.Data<>(ca.totalCount,
                StringUtils.substring(ca.companyName, 0, 20)));
        }

        chart.getData().add(series);
        chart.setMinWidth(600);
        chart.setPrefWidth(600);
        chart.setMinHeight(400);
        setChartLineColor(chart, new Color(113, 245, 80, 174), series.getName());
        chartsArea.getChildren().add(chart);
    }

    private void createTopEmployeesChart(List<DocumentsPerDate> data) {
        Map<UUID, EmployeeAggregate> employeeMap = new HashMap<>();

        for (DocumentsPerDate dpd : data) {
            if (dpd.getCountPerEmployee() == null) continue;

            for (EmployeeStatusGroup esg : dpd.getCountPerEmployee()) {
                UUID empId = esg.getEmployee().getGuid();
                // Same aggregation as for companies, keyed by employee guid, with the name from
                // the first group seen.
                EmployeeAggregate agg = employeeMap.computeIfAbsent(empId,
                    k -> new EmployeeAggregate(esg.getEmployee().getEmployeeName()));
                for (StatusCount sc : esg.getStatusCounts()) {
                    agg.totalCount += sc.getCount();
                }
            }
        }

        // Get top 10
        List<EmployeeAggregate> topEmployees = employeeMap.values().stream()
            .sorted(java.util.Comparator.comparingLong(e -> -e.totalCount))
            .limit(10)
            .collect(Collectors.toList());

        // Here the categories are on x, so employee bars are vertical; the tick labels are turned
        // 45 degrees.
        CategoryAxis xAxis = new CategoryAxis();
        NumberAxis yAxis = new NumberAxis();
        xAxis.setLabel(Lbl.forKey("employeeUC"));
        yAxis.setLabel(Lbl.forKey("countUC"));

        BarChart<String, Number> chart = new BarChart<>(xAxis, yAxis);
        chart.setTitle(Lbl.forKey("topEmployees"));

        XYChart.Series<String, Number> series = new XYChart.Series<>();
        series.setName(Lbl.forKey("documents"));

        // The top ten are shown in descending order, with each name cut to at most its first 15
        // characters.
        for (EmployeeAggregate ea : topEmployees) {
            series.getData().add(new XYChart.Data<>(
                StringUtils.substring(ea.employeeName, 0, 15), ea.totalCount));
        }

        chart.getData().add(series);
        chart.setMinWidth(800);
        chart.setPrefWidth(800);

        chart.getXAxis().setTickLabelRotation(45);
        setChartLineColor(chart, new Color(245, 230, 80, 173), series.getName());
        chartsArea.getChildren().add(chart);
    }

    private void createDocumentsByWeekdayChart(List<DocumentsPerDate> data) {
        Map<DayOfWeek, Long> weekdayTotals = new HashMap<>();

        for (DocumentsPerDate dpd : data) {
            // The weekday comes from each returned date, and that date's status counts are summed.
            // For example, two Mondays with totals 4 and 6 give Monday 10.
            DayOfWeek dayOfWeek = dpd.getDate().getDayOfWeek();

            long total = dpd.getStatusCount() == null ? 0 :
                dpd.getStatusCount().stream().mapToLong(StatusCount::getCount).sum();

            weekdayTotals.merge(dayOfWeek, total, Long::sum);
        }

        CategoryAxis xAxis = new CategoryAxis();
        NumberAxis yAxis = new NumberAxis();
        xAxis.setLabel(Lbl.forKey("weekDay"));
        yAxis.setLabel(Lbl.forKey("countUC"));

        BarChart<String, Number> chart = new BarChart<>(xAxis, yAxis);
        chart.setTitle(Lbl.forKey("documentsByWeekday"));

        XYChart.Series<String, Number> series = new XYChart.Series<>();
        series.setName(Lbl.forKey("documents"));

        // DayOfWeek.values() runs from Monday to Sunday, so all seven bars always appear in that
        // order. Days with no data show 0. getValue passes 1 for Monday to 7 for Sunday to
        // StringConvert for the label.
        for (DayOfWeek dow : DayOfWeek.values()) {
            Long count = weekdayTotals.getOrDefault(dow, 0L);
            String dayName = StringConvert.fromWeekdayNormal(dow.getValue());
            series.getData().add(new XYChart.Data<>(dayName, count));
        }

        chart.getData().add(series);
        chart.setMinWidth(600);
        chart.setPrefWidth(600);

        chart.getXAxis().setTickLabelRotation(45);

        setChartLineColor(chart, new Color(27, 148, 255, 191), series.getName());
        chartsArea.getChildren().add(chart);
    }

    /**
     * Both arguments are label keys, resolved through Lbl for the axis titles.
     */
    private LineChart<String, Number> createLineChart(String xAxisKey, String yAxisKey) {
        CategoryAxis xAxis = new CategoryAxis();
        NumberAxis yAxis = new NumberAxis();
        xAxis.setLabel(Lbl.forKey(xAxisKey));
        yAxis.setLabel(Lbl.forKey(yAxisKey));
        return new LineChart<>(xAxis, yAxis);
    }

    /**
     * Applies a solid color, dropping alpha, to the nodes of the series named labelText and to the
     * legend symbol labelled labelText. It must run after the data is added, because the lookups only
     * find nodes already created.
     */
    private void setChartLineColor(XYChart<?, ?> chart, Color color, String labelText) {
        // Color.getRGB packs alpha into the top byte. Every color here has alpha of 173 or more,
        // so the hex string has eight digits and dropping the first two leaves RRGGBB. For
        // example, (116,146,255,190) gives "be7492ff", then "#7492ff".
        String hexColor = "#" + Integer.toHexString(color.getRGB()).substring(2);

        // Nodes carrying the style class of the first series named labelText get the fill and
        // stroke; with no such series, series0 is used. Legend symbols are matched separately,
        // below, by exact label text.
        int seriesIndex = 0;
        int index = 0;
        for (XYChart.Series<?, ?> s : chart.getData()) {
            if (Objects.equals(s.getName(), labelText)) {
                seriesIndex = index;
                break;
            }
            index++;
        }
        // Chart nodes carry a style class per series position, so this selects the line, symbols
        // or bars of the chosen series and overrides their fill and stroke.
        Set<Node> lineNodes = chart.lookupAll(".series" + seriesIndex);
        for (Node node : lineNodes) {
            node.setStyle(
                    "-fx-bubble-fill: " + hexColor +
                            "; -fx-stroke: " + hexColor +
                            "; -fx-background-color: radial-gradient(center 50% 50%, radius 80%, derive(-fx-bubble-fill,20%), derive(-fx-bubble-fill,-30%));");
        }
        // Legend entries are Labels whose graphic is the color swatch. Only the graphic of the
        // entry whose text equals labelText is restyled, with no stroke.
        Set<Node> legendNodes = chart.lookupAll("Label.chart-legend-item");
        for (Node node : legendNodes) {
            Label label = (Label) node;
            if (label.getText().equals(labelText)) {
                label.getGraphic().setStyle(
                        "-fx-bubble-fill: " + hexColor +
                                "; -fx-background-color: radial-gradient(center 50% 50%, radius 80%, derive(-fx-bubble-fill,20%), derive(-fx-bubble-fill,-30%));");
            }
        }
    }

    /**
     * Running total for one company guid. totalCount accumulates every status count for that
     * company over all dates.
     */
    private static class CompanyAggregate {
        String companyName;
        long totalCount = 0;

        CompanyAggregate(String companyName) {
            this.companyName = companyName;
        }
    }

    /**
     * Running total for one employee guid, built the same way as CompanyAggregate.
     */
    private static class EmployeeAggregate {
        String employeeName;
        long totalCount = 0;

        EmployeeAggregate(String employeeName) {
            this.employeeName = employeeName;
        }
    }

    // Helper classes for table rows
    private static class CompanyStatusRow {
        /**
         * Pairs a company group with one of its status counts, so each table row shows one status
         * for one company. Both fields are set once.
         */
        final CompanyStatusGroup group;
        final StatusCount statusCount;

        CompanyStatusRow(CompanyStatusGroup group, StatusCount statusCount) {
            this.group = group;
            this.statusCount = statusCount;
        }
    }

    private static class EmployeeStatusRow {
        /**
         * Pairs an employee group with one of its status counts, so each table row shows one
         * status for one employee.
         */
        final EmployeeStatusGroup group;
        final StatusCount statusCount;

        EmployeeStatusRow(EmployeeStatusGroup group, StatusCount statusCount) {
            this.group = group;
            this.statusCount = statusCount;
        }
    }
}
