/*
 * Shows GPS deviation records in a paged, sortable table that the user can filter, with two
 * summary tables of deviation counts per employee and per point of interest. The filter inputs are
 * filled directly or through selection popups, and buildRequest reads them, along with the page
 * and sort state, into one search request. refresh sends that same request twice, once for the
 * list and once for the summary, and each response is handled in its own callback. The refresh
 * button and Enter in the search field first reset to page one. Column sorting, page changes and
 * review changes made in the detail popup refresh the current page instead.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.gpsdeviation;

import com.jfoenix.controls.JFXButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.company.selectpoi.SelectPoiPresenter;
import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.base.employees.selectemployee.SelectEmployeePresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetGpsDeviationSummary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetGpsDeviations;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PageableTableView;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateRangeInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalPageNavigatorInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.GpsDeviationSortField;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.transportation.EmployeeDeviationCount;
import solutions.lunalabs.hermes.model.transportation.GpsDeviationDto;
import solutions.lunalabs.hermes.model.transportation.PoiDeviationCount;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSearchDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class TransportAnalyticsGpsDeviationPresenter extends VBox {

    @FXML private HorizontalTextInput searchField;
    /**
     * Each search-button filter stores the chosen DTO as its selected object and a display name as
     * its text. Only the selected object's guid goes into the request.
     */
    @FXML private HorizontalTextFieldSearchDtoButton<CompanySimpleDto> companyFilter;
    @FXML private HorizontalTextFieldSearchDtoButton<EmployeeSimpleDto> employeeFilter;
    @FXML private HorizontalTextFieldSearchDtoButton<PointOfInterestSimpleDto> poiFilter;
    @FXML private HorizontalDateRangeInput reqDeliveryDateRange;
    @FXML private HorizontalDateRangeInput deliveredDateRange;
    /**
     * Keys are null, true and false. The null key is the "all" entry and is copied into the
     * request unchanged.
     */
    @FXML private HorizontalComboboxDtoInput<SimpleEnumString<Boolean>> reviewedCb;
    /**
     * The key is the minimum deviation in meters sent with the request.
     */
    @FXML private HorizontalComboboxDtoInput<SimpleEnumString<Integer>> deviationMetersCb;
    @FXML private JFXButton refreshButton;

    /**
     * Each sortable column carries its GpsDeviationSortField as user data, which buildRequest
     * reads.
     */
    @FXML private PageableTableView<GpsDeviationDto> table;
    @FXML private TableColumn<GpsDeviationDto, String> colDocumentNumber;
    @FXML private TableColumn<GpsDeviationDto, String> colCompany;
    @FXML private TableColumn<GpsDeviationDto, String> colEmployee;
    @FXML private TableColumn<GpsDeviationDto, String> colPoi;
    @FXML private TableColumn<GpsDeviationDto, String> colReqDeliveryDate;
    @FXML private TableColumn<GpsDeviationDto, String> colDeliveredDate;
    @FXML private TableColumn<GpsDeviationDto, Number> colDeviation;
    @FXML private TableColumn<GpsDeviationDto, String> colReviewed;

    @FXML private HorizontalPageNavigatorInput pageNavigator;

    /**
     * Both summary boxes are emptied and rebuilt each time a summary response arrives.
     */
    @FXML private VBox employeeSummaryBox;
    @FXML private VBox poiSummaryBox;

    /**
     * Pane that every selection popup and the detail popup is attached to.
     */
    private final Pane overlayContainer;
    /**
     * Set only by Enter in the search field. The list response handler clears it and then returns
     * focus to the search field.
     */
    private boolean restoreSearchFieldFocus = false;

    public TransportAnalyticsGpsDeviationPresenter(Pane overlayContainer) {
        this.overlayContainer = overlayContainer;
        // The @FXML fields are populated by this load, so they can't be used before it.
        LFXMLLoader.loadRoot("transportanalyticsgpsdeviation.fxml", this);
    }

    /**
     * Only wires handlers and fills the combo boxes. No request is sent here, so the table stays
     * empty until a refresh trigger fires. The sort and page listeners call refresh directly,
     * keeping the current page, while the button and Enter go through refreshFromFirstPage.
     */
    @FXML
    public void initialize() {
        // Configure date range inputs
        reqDeliveryDateRange.removeCheckBox();
        deliveredDateRange.removeCheckBox();

        // Setup filters
        setupCompanyFilter();
        setupEmployeeFilter();
        setupPoiFilter();
        setupReviewedFilter();
        setupDeviationMetersFilter();

        // Setup table columns
        setupTableColumns();

        // Setup table row click handler
        setupRowClick();

        // Wire table sort listener
        table.setSortListener(this::refresh);

        // Wire page navigator
        pageNavigator.setPageChangeListener(this::refresh);

        // Wire refresh button
        refreshButton.setOnAction(e -> refreshFromFirstPage());

        // Wire search field enter key
        searchField.getTextField().setOnAction(e -> {
            // Set before refreshing so that the focus hand-back happens after the results arrive.
            restoreSearchFieldFocus = true;
            refreshFromFirstPage();
        });
    }

    private void setupCompanyFilter() {
        companyFilter.getSearchButton().setOnAction(e -> {
            // This chooser returns a full CompanyDto, while the filter holds a CompanySimpleDto.
            // The selection is therefore mapped before it is stored.
            NativeSelectPresenter<CompanyDto> presenter = NativeSelectPresenter.create(NativeType.COMPANY);
            presenter.setHereItemSelectedListener(new DtoItemSelectedListener<CompanyDto>() {
                @Override
                public void selectedItem(CompanyDto item) {
                    companyFilter.setSelectedObject(DtoDozer.map(item));
                    companyFilter.setText(StringUtils.getPersonName(item));
                }
            });
            presenter.attachToView(overlayContainer);
        });
        // Clearing resets both the object and the text, so buildRequest then sends a null company
        // guid.
        companyFilter.getClearButton().setOnAction(e -> {
            companyFilter.setSelectedObject(null);
            companyFilter.setText("");
        });
    }

    private void setupEmployeeFilter() {
        employeeFilter.getSearchButton().setOnAction(e -> {
            // Single selection, so the listener gets exactly one EmployeeSimpleDto. It is stored
            // as is because it is already the filter's type.
            SelectEmployeePresenter presenter = new SelectEmployeePresenter();
            presenter.disableMultiselect();
            presenter.setEmployeeSelectedListener(new EmployeeSelectedListener() {
                @Override
                public void selected(EmployeeSimpleDto employee) {
                    employeeFilter.setSelectedObject(employee);
                    employeeFilter.setText(StringUtils.getPersonName(employee));
                }
            });
            presenter.attachToView(overlayContainer);
        });
        employeeFilter.getClearButton().setOnAction(e -> {
            employeeFilter.setSelectedObject(null);
            employeeFilter.setText("");
        });
    }

    private void setupPoiFilter() {
        poiFilter.getSearchButton().setOnAction(e -> {
            SelectPoiPresenter presenter = new SelectPoiPresenter();
            presenter.disableMultiselect();
            presenter.setItemSelectedListener(new DtoItemSelectedListener<PointOfInterestSimpleDto>() {
                @Override
                public void selectedItem(PointOfInterestSimpleDto item) {
                    poiFilter.setSelectedObject(item);
                    // Points of interest display their name rather than the person-name formatting
                    // used for company and employee.
                    poiFilter.setText(item.getName());
                }
            });
            presenter.attachToView(overlayContainer);
        });
        poiFilter.getClearButton().setOnAction(e -> {
            poiFilter.setSelectedObject(null);
            poiFilter.setText("");
        });
    }

    private void setupReviewedFilter() {
        reviewedCb.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
        // The null-keyed "all" entry must stay at index 0, because setSelectedItem(0) selects it
        // as the default.
        reviewedCb.replaceContent(Arrays.asList(
                new SimpleEnumString<>((Boolean) null, Lbl.forKey("allUC")),
                new SimpleEnumString<>(Boolean.TRUE, Lbl.forKey("reviewedUC")),
                new SimpleEnumString<>(Boolean.FALSE, Lbl.forKey("notReviewedUC"))
        ), false);
        reviewedCb.setSelectedItem(0); // "all" by default
    }

    private void setupDeviationMetersFilter() {
        deviationMetersCb.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
        // Index 0 (20) is the default selection and matches the 20.0 fallback in buildRequest.
        int[] meterOptions = {20, 50, 100, 500, 1000, 5000, 10000, 20000, 50000, 100000};
        List<SimpleEnumString<Integer>> items = new ArrayList<>();
        for (int meters : meterOptions) {
            String display = formatMeters(meters);
            items.add(new SimpleEnumString<>(meters, display));
        }
        deviationMetersCb.replaceContent(items, false);
        deviationMetersCb.setSelectedItem(0); // 20m by default
    }

    /**
     * Uses integer division, e.g. 5000 gives "5 km", 1000 gives "1 km" and 500 gives "500 m".
     * Every listed option of 1000 or more is a whole multiple of 1000.
     */
    private String formatMeters(int meters) {
        if (meters >= 1000) {
            return meters / 1000 + " km";
        }
        return meters + " m";
    }

    private void setupTableColumns() {
        colDocumentNumber.setCellValueFactory(cd -> new SimpleStringProperty(cd.getValue().getDocumentNumber()));
        colCompany.setCellValueFactory(cd -> new SimpleStringProperty(cd.getValue().getRequestedByCompanyName()));
        colEmployee.setCellValueFactory(cd -> new SimpleStringProperty(cd.getValue().getDeliveredByEmployeeName()));
        colPoi.setCellValueFactory(cd -> new SimpleStringProperty(cd.getValue().getDeliveryPointName()));
        colReqDeliveryDate.setCellValueFactory(cd -> new SimpleStringProperty(
                DateTimeUtil.formatDate(cd.getValue().getReqDeliveryDate())));
        colDeliveredDate.setCellValueFactory(cd -> new SimpleStringProperty(
                DateTimeUtil.formatDateTime(cd.getValue().getDeliveredDate())));
        // Math.round on a double yields a long, so the cell shows whole meters, e.g. 37.5 becomes
        // 38.
        colDeviation.setCellValueFactory(cd -> new ReadOnlyObjectWrapper<>(
                Math.round(cd.getValue().getDeviationMeters().doubleValue())));
        // Boolean.TRUE.equals makes a null reviewed value display as not reviewed.
        colReviewed.setCellValueFactory(cd -> new SimpleStringProperty(
                Boolean.TRUE.equals(cd.getValue().getReviewed()) ? Lbl.forKey("reviewedUC") : Lbl.forKey("notReviewedUC")));
        // This column also gets no sort-field user data, so it could never drive the request's
        // sort.
        colReviewed.setSortable(false);

        // Set user data for sort field mapping
        colDocumentNumber.setUserData(GpsDeviationSortField.DOCUMENT_NUMBER);
        // buildRequest reads this user data from the first sort column to set the request's sort
        // field.
        colCompany.setUserData(GpsDeviationSortField.COMPANY);
        colEmployee.setUserData(GpsDeviationSortField.EMPLOYEE);
        colPoi.setUserData(GpsDeviationSortField.POI);
        colReqDeliveryDate.setUserData(GpsDeviationSortField.REQ_DELIVERY_DATE);
        colDeliveredDate.setUserData(GpsDeviationSortField.DELIVERED_DATE);
        colDeviation.setUserData(GpsDeviationSortField.DEVIATION);
    }

    private void setupRowClick() {
        table.setRowFactory(tv -> {
            TableRow<GpsDeviationDto> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Fires only on double-click. The empty and null checks skip filler rows below the
                // last item.
                if (event.getClickCount() == 2 && !row.isEmpty() && row.getItem() != null) {
                    openDetailPopup(row.getItem());
                }
            });
            return row;
        });
    }

    private void openDetailPopup(GpsDeviationDto dto) {
        GpsDeviationDetailPopupPresenter popup = new GpsDeviationDetailPopupPresenter();
        popup.setup(overlayContainer, dto);
        // Marking a record reviewed in the popup reloads the current page with the same filters,
        // not page one.
        popup.setOnReviewedChanged(this::refresh);
        popup.attachToView(overlayContainer);
    }

    private void refreshFromFirstPage() {
        // A new first-page PageInfo, sized by the current elements per page, must be set before
        // refresh, because buildRequest copies the navigator's page info.
        pageNavigator.setPageInfo(PageInfo.firstPage(pageNavigator.getElementsPerPage().intValue()));
        refresh();
    }

    private void refresh() {
        try {
            // The list and summary calls share this one request object, so both use identical
            // filters, page and sort.
            GpsDeviationSearchDtoRequest req = buildRequest();

            // Fetch list
            GetGpsDeviations get = new GetGpsDeviations(req);
            // The results replace the table items wholesale, and the server's page info updates
            // the navigator. On a null value only an error is logged and the table keeps its old
            // rows. The focus hand-back runs either way.
            get.asyncWithHandler(e -> {
                if (get.getValue() != null) {
                    table.getItems().setAll(get.getValue().getResults());
                    pageNavigator.setPageInfo(get.getValue().getPageInfo());
                } else {
                    log.error("No data received from server");
                }
                if (restoreSearchFieldFocus) {
                    restoreSearchFieldFocus = false;
                    // The focus request is deferred with Platform.runLater rather than made inside
                    // the handler.
                    Platform.runLater(() -> searchField.getTextField().requestFocus());
                }
            });

            // Fetch summary
            GetGpsDeviationSummary getSummary = new GetGpsDeviationSummary(req);
            // The summary response is independent of the list response; the code imposes no
            // ordering between them. A null value is ignored silently, leaving the previous
            // summaries on screen.
            getSummary.asyncWithHandler(e -> {
                if (getSummary.getValue() != null) {
                    buildEmployeeSummary(getSummary.getValue().getCountPerEmployee());
                    buildPoiSummary(getSummary.getValue().getCountPerPoi());
                }
            });
        } catch (Exception e) {
            // This only catches exceptions thrown while building the request and starting the two
            // calls.
            log.error("Error refreshing GPS deviations", e);
        }
    }

    private GpsDeviationSearchDtoRequest buildRequest() {
        GpsDeviationSearchDtoRequest req = new GpsDeviationSearchDtoRequest();
        req.setSearchString(searchField.getText());

        CompanySimpleDto company = companyFilter.getSelectedObject();
        // Null when no company is chosen or the filter was cleared; the same pattern applies to
        // employee and point of interest.
        req.setRequestedByCompanyGuid(company != null ? company.getGuid() : null);

        EmployeeSimpleDto employee = employeeFilter.getSelectedObject();
        req.setDeliveredByEmployeeGuid(employee != null ? employee.getGuid() : null);

        PointOfInterestSimpleDto poi = poiFilter.getSelectedObject();
        req.setDeliveryPointGuid(poi != null ? poi.getGuid() : null);

        req.setReqDeliveryDateFrom(reqDeliveryDateRange.getValueFrom());
        req.setReqDeliveryDateTo(reqDeliveryDateRange.getValueTo());

        req.setDeliveredDateFrom(deliveredDateRange.getValueFrom());
        req.setDeliveredDateTo(deliveredDateRange.getValueTo());

        SimpleEnumString<Boolean> reviewedSel = reviewedCb.getSelectedObject();
        // Either no selection or the "all" entry gives a null reviewed value.
        req.setReviewed(reviewedSel != null ? reviewedSel.getKey() : null);

        SimpleEnumString<Integer> metersSel = deviationMetersCb.getSelectedObject();
        // Falls back to 20.0 when nothing is selected, the same value as the default first option.
        req.setMinDeviationMeters(metersSel != null ? metersSel.getKey().doubleValue() : 20.0);

        req.setPageInfo(pageNavigator.getPageInfo());

        // Apply sorting
        if (!table.getSortOrder().isEmpty()) {
            // Only the first column in the sort order is used, so secondary sort columns are
            // ignored.
            TableColumn<GpsDeviationDto, ?> sortCol = table.getSortOrder().get(0);
            // A column without a GpsDeviationSortField, such as Reviewed, leaves the sort field
            // and direction unset.
            if (sortCol.getUserData() instanceof GpsDeviationSortField) {
                req.setSortField((GpsDeviationSortField) sortCol.getUserData());
                req.setSortAscending(sortCol.getSortType() == TableColumn.SortType.ASCENDING);
            }
        }

        return req;
    }

    /**
     * Replaces the box contents. A null or empty list shows the "noResults" label instead of a
     * table.
     */
    private void buildEmployeeSummary(List<EmployeeDeviationCount> counts) {
        employeeSummaryBox.getChildren().clear();
        if (counts == null || counts.isEmpty()) {
            employeeSummaryBox.getChildren().add(new Label(Lbl.forKey("noResults")));
            return;
        }

        TableView<EmployeeDeviationCount> summaryTable = new TableView<>();
        // Reserves count plus one rows of 28 px plus 5, e.g. 4 employees give (4+1)*28+5 = 145.
        double height = (counts.size() + 1) * 28 + 5;
        // Setting both the min and pref height keeps the box from shrinking the table below the
        // computed height.
        summaryTable.setMinHeight(height);
        summaryTable.setPrefHeight(height);

        TableColumn<EmployeeDeviationCount, String> nameCol = new TableColumn<>(Lbl.forKey("employeeUC"));
        nameCol.setCellValueFactory(cd -> new SimpleStringProperty(cd.getValue().getEmployeeName()));
        nameCol.setMinWidth(200);

        TableColumn<EmployeeDeviationCount, Number> countCol = new TableColumn<>(Lbl.forKey("countUC"));
        countCol.setCellValueFactory(cd -> new ReadOnlyObjectWrapper<>(cd.getValue().getCount()));
        countCol.setMinWidth(80);

        summaryTable.getColumns().addAll(nameCol, countCol);
        summaryTable.setItems(FXCollections.observableArrayList(counts));

        employeeSummaryBox.getChildren().add(summaryTable);
    }

    /**
     * Mirrors buildEmployeeSummary, but names rows by point-of-interest name.
     */
    private void buildPoiSummary(List<PoiDeviationCount> counts) {
        poiSummaryBox.getChildren().clear();
        if (counts == null || counts.isEmpty()) {
            poiSummaryBox.getChildren().add(new Label(Lbl.forKey("noResults")));
            return;
        }

        TableView<PoiDeviationCount> summaryTable = new TableView<>();
        // Same sizing rule as the employee table, e.g. 2 points give (2+1)*28+5 = 89.
        double height = (counts.size() + 1) * 28 + 5;
        summaryTable.setMinHeight(height);
        summaryTable.setPrefHeight(height);

        TableColumn<PoiDeviationCount, String> nameCol = new TableColumn<>(Lbl.forKey("poiUC"));
        nameCol.setCellValueFactory(cd -> new SimpleStringProperty(cd.getValue().getPoiName()));
        nameCol.setMinWidth(200);

        TableColumn<PoiDeviationCount, Number> countCol = new TableColumn<>(Lbl.forKey("countUC"));
        countCol.setCellValueFactory(cd -> new ReadOnlyObjectWrapper<>(cd.getValue().getCount()));
        countCol.setMinWidth(80);

        summaryTable.getColumns().addAll(nameCol, countCol);
        summaryTable.setItems(FXCollections.observableArrayList(counts));

        poiSummaryBox.getChildren().add(summaryTable);
    }
}
