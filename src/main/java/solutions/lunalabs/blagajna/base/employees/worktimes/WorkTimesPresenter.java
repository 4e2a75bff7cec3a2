/*
 * Drives a four-tab JavaFX screen for work time data: individual entries, totals grouped by
 * employee or by day, work leaves, and vacation applications. initializePresenter sets up each
 * table's cell factories, search field, page navigator and sort pipeline, then loads data for the
 * tabs this session may view. Each tab has its own search presenter and date range. Its refresh
 * method turns the date pickers into whole-day millisecond bounds, starts an asynchronous server
 * query and, in the handler, replaces the rows of that tab's backing list. Columns for partial
 * absence types and custom fields are added later, by two chained asynchronous lookups.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes;

import com.jfoenix.controls.JFXCheckBox;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.employees.workleaves.vacationapplicationoverview.VacationApplicationOverviewPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.exporttocsv.ExportToCsvPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.monthlyexcelreport.MonthlyWorktimeExcelReportPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.worktimeoverview.WorkTimeOverviewPresenter;
import solutions.lunalabs.blagajna.base.util.CustomFieldUtil;
import solutions.lunalabs.blagajna.infrastructure.adapters.BigDecimalStringConverter;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.adapters.FloatStringConverter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomFields;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkTimeSums;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPartialAbsenceTypes;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchVacationApplications;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkTimes;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchHelper;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchPresenter;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalPageNavigatorInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.CustomFieldGroup;
import solutions.lunalabs.hermes.enums.CustomFieldType;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeQueryDto;
import solutions.lunalabs.hermes.model.employee.basic.PartialAbsenceTypeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.VacationApplicationResultSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.SimpleCustomFieldUtil;

/**
 * Presenter for the work time screen; the base class supplies the parent container, the focus
 * helper and the attach/close lifecycle used by the overview presenters this one opens.
 */
public class WorkTimesPresenter extends CloseablePresenter {

    /**
     * Root pane of the screen; getContainer returns it and the monthly report and export
     * presenters are attached on top of it.
     */
    @FXML
    private StackPane container;

    /**
     * Holds the four tabs; initializePresenter pins every tab header to 120 by 35 and may disable
     * tabs depending on the session's permissions.
     */
    @FXML
    private TabPane tabPane;
    @FXML
    private Tab tabEntries;
    @FXML
    private Tab tabSummations;
    @FXML
    private Tab tabWorkLeaves;
    @FXML
    private Tab tabVacationApplications;

    /**
     * Host pane into which the search field for the entries tab is attached.
     */
    @FXML
    private StackPane searchContainer;
    /**
     * Start and end pickers for the entries tab; setEntryTimeCriteriaValues widens them to the
     * start of the first day and the end of the last day.
     */
    @FXML
    private HorizontalDateInput entryDatePickerFrom;
    @FXML
    private HorizontalDateInput entryDatePickerTo;
    /**
     * Work time type filter for the entries tab; its items are filled in setupTypes, and a null
     * selection sends no type to the search.
     */
    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<WorkTimeType>> entryFilterType;

    /**
     * Entries table. Rows come from workTimes through a filtered and sorted view, and partial
     * absence and custom field columns are inserted just before its last column.
     */
    @FXML
    private TableView<ActionableDtoRowHolder<WorkTimeSimpleDto>> tableWorkTimes;
    /**
     * Shows the day of the entry's start time; colStartTime reads the same timestamp but formats
     * only the clock time.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, Date> colDate;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colEmployee;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, Date> colStartTime;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, Date> colEndTime;
    /**
     * Duration is stored in milliseconds and shown as hours, for example 5400000 ms is shown as
     * 1.5 hours after formatting.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colDuration;
    /**
     * Regular and overtime hours use a text field cell with a Float converter for display, but the
     * cell value is a read-only wrapper around the entity value.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, Float> colRegular;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, Float> colOvertime;
    /**
     * Kilometers per entry, shown through a BigDecimal text converter.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, BigDecimal> colKilometers;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colDurationWeekends;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colDurationHolidays;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colType;
    /**
     * Name of the work leave type, or an empty string when the entry has none.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colTypeExtra;

    /**
     * Paging for the entries table; a page change reruns the search on the current page, while a
     * new search starts again from page one.
     */
    @FXML
    private HorizontalPageNavigatorInput workTimesPageNavigator;


    /**
     * Host pane for the search field of the summations tab; that search text is sent to the sums
     * query and is cleared and disabled while grouping by days.
     */
    @FXML
    private StackPane search2Container;
    /**
     * The two radio buttons share sumGroup, so exactly one is selected; that choice decides which
     * summation table is shown and which grouping the server is asked for.
     */
    @FXML
    private RadioButton employeesSumRadio;
    @FXML
    private RadioButton daysSumRadio;
    @FXML
    private HorizontalDateInput sumDatePickerFrom;
    @FXML
    private HorizontalDateInput sumDatePickerTo;
    /**
     * criteriaLbl carries a fixed caption, while searchCriteriaLbl is rebuilt on every sums
     * refresh to describe the date range and grouping in use.
     */
    @FXML
    private Label criteriaLbl;
    @FXML
    private Label searchCriteriaLbl;
    /**
     * Holds exactly one of the two summation tables at a time; refreshSums clears it and adds the
     * table that matches the selected radio button.
     */
    @FXML
    private VBox sumTableContainer;

    /**
     * Per-employee totals; it shares the workTimeQueries rows with tableSumationsByDays but has
     * its own sorted view.
     */
    @FXML
    private TableView<ActionableDtoRowHolder<WorkTimeQueryDto>> tableSumationsByEmployees;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colFirstName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colLastName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationWeekendsSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationHolidaysSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationHolidayEntitlementSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationUnconfirmedSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colKilometersSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationVacationSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationSickLeaveSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationHealthCareLeaveSum;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colDurationMaternityLeaveSum;

    /**
     * Per-day totals; removed from sumTableContainer at start-up and only put back by refreshSums
     * when grouping by days.
     */
    @FXML
    private TableView<ActionableDtoRowHolder<WorkTimeQueryDto>> tableSumationsByDays;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, Date> colSumDate;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumEntries;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumDurations;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumWeekendDurations;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumHolidayDurations;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumHolidayEntitlementDurations;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumDurationsUnconfirmed;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumKilometers;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumDurationVacation;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumDurationSickLeave;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumDurationHealthCareLeave;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> colSumDurationMaternityLeave;


    /**
     * Read-only totals shown under the summation table, filled by refreshSums as the sum of all
     * returned rows, in hours.
     */
    @FXML
    private HorizontalTextInput fullSumDuration;
    @FXML
    private HorizontalTextInput fullWeekendsSumDuration;
    @FXML
    private HorizontalTextInput fullHolidaysSumDuration;
    @FXML
    private HorizontalTextInput fullSumRejected;


    /**
     * Host pane for the work leaves search field.
     */
    @FXML
    private StackPane search3Container;
    @FXML
    private HorizontalDateInput leavesDatePickerFrom;
    @FXML
    private HorizontalDateInput leavesDatePickerTo;
    /**
     * Type filter for the leaves tab, limited in setupTypes to the five leave types.
     */
    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<WorkTimeType>> leavesFilterType;

    /**
     * Work leaves table, filled by the same SearchWorkTimes query as the entries table but
     * switched to leave mode.
     */
    @FXML
    private TableView<ActionableDtoRowHolder<WorkTimeSimpleDto>> tableWorkLeaves;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, Date> colWLDate;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWLEmployee;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWLType;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWLTypeExtra;

    @FXML
    private HorizontalPageNavigatorInput workLeavesPageNavigator;


    @FXML
    private StackPane search4Container;
    @FXML
    private HorizontalDateInput vacationsDatePickerFrom;
    @FXML
    private HorizontalDateInput vacationsDatePickerTo;

    /**
     * Vacation applications table; double-clicking a row opens the application overview.
     */
    @FXML
    private TableView<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>> tableVacationApplications;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, Date> colVADateRequested;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, String> colVAEmployee;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, Date> colVAStart;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, Date> colVAFinish;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, String> colVAReason;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, Date> colVADateDecided;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, String> colVADecidedBy;
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, String> colVADecisionComment;
    /**
     * Shows a disabled check box built in refreshVacationApplications, and stays empty for
     * applications with no allowed-leave decision.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, JFXCheckBox> colVAAllowedLeave;

    @FXML
    private HorizontalPageNavigatorInput vacationAppPageNavigator;

    /**
     * Search field presenter for the entries tab; its search string is read again on every refresh
     * rather than taken from the callback arguments.
     */
    private SearchPresenter searchPresenter;

    /**
     * Backing list for the entries table. Refreshes replace its contents, and the filtered view
     * over it uses a predicate that accepts every row.
     */
    private ObservableList<ActionableDtoRowHolder<WorkTimeSimpleDto>> workTimes;
    private FilteredList<ActionableDtoRowHolder<WorkTimeSimpleDto>> workTimesFilteredData;

    private SearchPresenter search2Presenter;

    /**
     * Single backing list shared by both summation tables; only the visible table matters, because
     * refreshSums reloads it for the chosen grouping.
     */
    private ObservableList<ActionableDtoRowHolder<WorkTimeQueryDto>> workTimeQueries;
    private FilteredList<ActionableDtoRowHolder<WorkTimeQueryDto>> workTimeQueriesFilteredData;

    private SearchPresenter search3Presenter;

    private ObservableList<ActionableDtoRowHolder<WorkTimeSimpleDto>> workLeaves;
    private FilteredList<ActionableDtoRowHolder<WorkTimeSimpleDto>> workLeavesFilteredData;

    private SearchPresenter search4Presenter;

    private ObservableList<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>> vacationApplications;
    private FilteredList<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>> vacationApplicationsFilteredData;

    /**
     * Supplies the permission flags that decide, in initializePresenter, which tabs are enabled
     * and loaded.
     */
    private GroupSettingsHelper gsh;

    private String precedence;

    /**
     * Groups the employees and days radio buttons; its listener turns the summation search field
     * on or off.
     */
    private ToggleGroup sumGroup;

    /**
     * Millisecond bounds derived from the pickers; null means the bound is open, and a search runs
     * only when either bound is open or the start is not after the end.
     */
    private Long entryFrom, entryTo;
    /**
     * Bounds for the summation query, set in setSumTimeCriteriaValues just before each sums
     * refresh.
     */
    private Long sumFrom, sumTo;
    /**
     * Bounds for the work leaves query; refreshWorkLeaves passes them on without comparing them.
     */
    private Long leavesFrom, leavesTo;
    /**
     * Bounds for the vacation applications query, computed the same way as the other date ranges.
     */
    private Long vacationsFrom, vacationsTo;

    /**
     * Initializes the presenter. This method is automatically called after the fxml file has been loaded.
     *
     * @param location  The location used to resolve relative paths for the root object.
     * @param resources The <code>Resources</code> used to localize the root object.
     */
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        gsh = new GroupSettingsHelper();
        precedence = ModuleSettingsSession.getInstance().getSettingsWorkTime().getPrecedence();
        if (precedence == null) {
            precedence = "HOLIDAY";
        }

        // Setting the minimum and maximum to the same values gives every tab header a fixed size
        // of 120 by 35.
        tabPane.setTabMinWidth(120);
        tabPane.setTabMinHeight(35);
        tabPane.setTabMaxWidth(120);
        tabPane.setTabMaxHeight(35);

        // Page navigators call the private refresh variants with false, so the page the user chose
        // is kept instead of being reset to page one.
        workTimesPageNavigator.setPageChangeListener(() -> refresh(false));
        workLeavesPageNavigator.setPageChangeListener(() -> refreshWorkLeaves(false));
        vacationAppPageNavigator.setPageChangeListener(() -> refreshVacationApplications(false));

        // Each total field gets a 100 wide input with its text aligned to the bottom center.
        fullSumDuration.setInputWidth(100);
        fullSumDuration.getTextField().setAlignment(Pos.BOTTOM_CENTER);
        fullWeekendsSumDuration.setInputWidth(100);
        fullWeekendsSumDuration.getTextField().setAlignment(Pos.BOTTOM_CENTER);
        fullHolidaysSumDuration.setInputWidth(100);
        fullHolidaysSumDuration.getTextField().setAlignment(Pos.BOTTOM_CENTER);
        fullSumRejected.setInputWidth(100);
        fullSumRejected.getTextField().setAlignment(Pos.BOTTOM_CENTER);

        // Removed so that only the by-employees table is shown at first, which matches the radio
        // button selected below.
        sumTableContainer.getChildren().remove(tableSumationsByDays);

        //<editor-fold desc="Setup ToggleGroup">
        sumGroup = new ToggleGroup();
        employeesSumRadio.setToggleGroup(sumGroup);
        employeesSumRadio.getStyleClass().add("radio-button-normal");
        daysSumRadio.setToggleGroup(sumGroup);
        daysSumRadio.getStyleClass().add("radio-button-normal");
        // Selected before the listener is attached, so this first selection does not run the
        // listener; the listener uses search2Presenter, which is only created further down.
        employeesSumRadio.setSelected(true);
        sumGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
                // Grouping by days clears the summation search text and locks the field, so a text
                // filter is only sent while grouping by employees.
                if (daysSumRadio.isSelected()) {
                    search2Presenter.disableEditing();
                    search2Presenter.setText("");
                } else {
                    search2Presenter.enableEditing();
                }
            }
        });
        //</editor-fold>

        //<editor-fold desc="Setup SearchFields">
        searchPresenter = SearchHelper.createSearchField((searchString, searchOnServer) -> refresh(), true);
        searchPresenter.attachToView(searchContainer, false);

        search2Presenter = SearchHelper.createSearchField((searchString, searchOnServer) -> refreshSums(), true);
        search2Presenter.attachToView(search2Container, false);

        search3Presenter = SearchHelper.createSearchField((searchString, searchOnServer) -> refreshWorkLeaves(), true);
        search3Presenter.attachToView(search3Container, false);

        search4Presenter = SearchHelper.createSearchField((searchString, searchOnServer) -> refreshVacationApplications(), true);
        search4Presenter.attachToView(search4Container, false);
        //</editor-fold>

        //<editor-fold desc="Setup Work Times Table properties">
        DateColumnCallback<ActionableDtoRowHolder<WorkTimeSimpleDto>> cbWorkTime = new DateColumnCallback<>("dd. MM. yyyy");
        // The date column and colStartTime both read getStartTime; this one formats it as day,
        // month and year.
        colDate.setCellFactory(cbWorkTime);
        // A missing start time gives no cell value, so the cell stays blank instead of showing the
        // epoch date.
        colDate.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getStartTime();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });

        // One HH:mm callback is shared by the start and end columns, so both show only the clock
        // time.
        DateColumnCallback<ActionableDtoRowHolder<WorkTimeSimpleDto>> cbWorkTime2 = new DateColumnCallback<>("HH:mm");
        colStartTime.setCellFactory(cbWorkTime2);
        colStartTime.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getStartTime();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        colEndTime.setCellFactory(cbWorkTime2);
        colEndTime.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getEndTime();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        colEmployee.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getEmployeeName()));
        // Converts milliseconds to hours before formatting; the weekend and holiday duration
        // columns below follow the same path.
        colDuration.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDuration()))));

        colRegular.setCellFactory(
                TextFieldTableCell.forTableColumn(new FloatStringConverter())
        );
        colRegular.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getEntity().getRegularHours()));
        colOvertime.setCellFactory(
                TextFieldTableCell.forTableColumn(new FloatStringConverter())
        );
        colOvertime.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getEntity().getOvertimeHours()));
        // Kilometers are shown through a BigDecimal text converter built with the argument 10.
        colKilometers.setCellFactory(
                TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(10))
        );
        colKilometers.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getEntity().getKilometers()));

        colDurationWeekends.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getWeekendDuration()))));
        colDurationHolidays.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getHolidayDuration()))));
        colType.setCellValueFactory(cellData -> new SimpleStringProperty(StringConvert.fromWorkTimeType(cellData.getValue().getEntity().getWorkTimeType())));
        // The extra type column falls back to an empty string so that rows without a leave type
        // stay blank.
        colTypeExtra.setCellValueFactory(cellData -> {
            if (cellData.getValue().getEntity().getWorkLeaveType() != null) {
                return new SimpleStringProperty(cellData.getValue().getEntity().getWorkLeaveType().getName());
            } else {
                return new SimpleStringProperty("");
            }
        });

        // A double click with the primary button opens the overview of the selected entry; the
        // null check covers a double click on an empty area of the table.
        tableWorkTimes.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown()) {
                if (event.getClickCount() == 2) {
                    ActionableDtoRowHolder<WorkTimeSimpleDto> selectedItem = tableWorkTimes.getSelectionModel().getSelectedItem();
                    if (selectedItem != null) {
                        showWorkTimeOverview(selectedItem.getEntity().getGuid());
                    }
                }
            }
        });

        // The pipeline is backing list, then filtered view, then sorted view. Binding the sorted
        // view's comparator to the table lets header clicks sort rows without reordering
        // workTimes.
        this.workTimes = FXCollections.observableArrayList();
        this.workTimesFilteredData = new FilteredList<>(workTimes, p -> true);

        SortedList<ActionableDtoRowHolder<WorkTimeSimpleDto>> sortedData = new SortedList<>(workTimesFilteredData);
        sortedData.comparatorProperty().bind(tableWorkTimes.comparatorProperty());
        tableWorkTimes.setItems(sortedData);
        //</editor-fold>

        //<editor-fold desc="Setup Work Times Queries Tables properties">
        colFirstName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getFirstName()));
        colLastName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getLastName()));
        // Summed durations come in milliseconds and are shown as hours, the same way as in the
        // entries table.
        colDurationSum.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationSum()))));
        colDurationWeekendsSum.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationWeekendsSum()))));
        colDurationHolidaysSum.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationHolidaysSum()))));
        colDurationHolidayEntitlementSum.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationHolidayEntitlementSum()))));
        colDurationUnconfirmedSum.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationUnconfirmedSum()))));
        colKilometersSum.setCellValueFactory(cellData -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(cellData.getValue().getEntity().getKilometersSum())));
        // Leave columns show a count and an hour total through getDaysHoursString, for example "2
        // / " followed by the formatted value of 16 hours.
        colDurationVacationSum.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getVacationLeaveCount(), cellData.getValue().getEntity().getVacationLeaveSum())));
        colDurationSickLeaveSum.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getSickLeaveCount(), cellData.getValue().getEntity().getSickLeaveSum())));
        colDurationHealthCareLeaveSum.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getHealthCareLeaveCount(), cellData.getValue().getEntity().getHealthCareLeaveSum())));
        colDurationMaternityLeaveSum.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getMaternityLeaveCount(), cellData.getValue().getEntity().getMaternityLeaveSum())));

        // Created once; the by-employees and by-days tables each get their own sorted view over
        // the same filtered list.
        this.workTimeQueries = FXCollections.observableArrayList();
        this.workTimeQueriesFilteredData = new FilteredList<>(workTimeQueries, p -> true);

        SortedList<ActionableDtoRowHolder<WorkTimeQueryDto>> sortedData2 = new SortedList<>(workTimeQueriesFilteredData);
        sortedData2.comparatorProperty().bind(tableSumationsByEmployees.comparatorProperty());
        tableSumationsByEmployees.setItems(sortedData2);

        // In the by-days table the date column reads getDateSum, the day that each row sums.
        DateColumnCallback<ActionableDtoRowHolder<WorkTimeQueryDto>> cbWorkTimeQuery = new DateColumnCallback<>("dd. MM. yyyy");
        colSumDate.setCellFactory(cbWorkTimeQuery);
        colSumDate.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getDateSum();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        // Number of employees counted for that day, shown as text; the value must be present
        // because toString is called on it.
        colSumEntries.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getNumberOfEmployees().toString()));
        colSumDurations.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationSum()))));
        colSumWeekendDurations.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationWeekendsSum()))));
        colSumHolidayDurations.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationHolidaysSum()))));
        colSumHolidayEntitlementDurations.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationHolidayEntitlementSum()))));
        colSumDurationsUnconfirmed.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDurationUnconfirmedSum()))));
        colSumKilometers.setCellValueFactory(cellData -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(cellData.getValue().getEntity().getKilometersSum())));
        colSumDurationVacation.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getVacationLeaveCount(), cellData.getValue().getEntity().getVacationLeaveSum())));
        colSumDurationSickLeave.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getSickLeaveCount(), cellData.getValue().getEntity().getSickLeaveSum())));
        colSumDurationHealthCareLeave.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getHealthCareLeaveCount(), cellData.getValue().getEntity().getHealthCareLeaveSum())));
        colSumDurationMaternityLeave.setCellValueFactory(cellData -> new SimpleStringProperty(getDaysHoursString(cellData.getValue().getEntity().getMaternityLeaveCount(), cellData.getValue().getEntity().getMaternityLeaveSum())));

        // A second sorted view over the same filtered list, so sorting the by-days table does not
        // change the order in the by-employees table.
        SortedList<ActionableDtoRowHolder<WorkTimeQueryDto>> sortedData3 = new SortedList<>(workTimeQueriesFilteredData);
        sortedData3.comparatorProperty().bind(tableSumationsByDays.comparatorProperty());
        tableSumationsByDays.setItems(sortedData3);
        //</editor-fold>

        //<editor-fold desc="Setup Work Leaves Table properties">
        colWLDate.setCellFactory(cbWorkTime);
        colWLDate.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getDate();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        colWLEmployee.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getEmployeeName()));
        colWLType.setCellValueFactory(cellData -> new SimpleStringProperty(StringConvert.fromWorkTimeType(cellData.getValue().getEntity().getWorkTimeType())));
        colWLTypeExtra.setCellValueFactory(cellData -> {
            if (cellData.getValue().getEntity().getWorkLeaveType() != null) {
                return new SimpleStringProperty(cellData.getValue().getEntity().getWorkLeaveType().getName());
            } else {
                return new SimpleStringProperty("");
            }
        });

        this.workLeaves = FXCollections.observableArrayList();
        this.workLeavesFilteredData = new FilteredList<>(workLeaves, p -> true);

        SortedList<ActionableDtoRowHolder<WorkTimeSimpleDto>> sortedData4 = new SortedList<>(workLeavesFilteredData);
        sortedData4.comparatorProperty().bind(tableWorkLeaves.comparatorProperty());
        tableWorkLeaves.setItems(sortedData4);
        //</editor-fold>

        //<editor-fold desc="Setup Vacation Applications Table properties">
        DateColumnCallback<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>> cbVacAppResult1 = new DateColumnCallback<>("dd. MM. yyyy HH:mm");
        DateColumnCallback<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>> cbVacAppResult2 = new DateColumnCallback<>("dd. MM. yyyy");
        colVADateRequested.setCellFactory(cbVacAppResult1);
        colVADateRequested.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getRequested();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        // The employee column shows the text of getCreatedByString, not a separate employee field.
        colVAEmployee.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getCreatedByString()));
        colVAStart.setCellFactory(cbVacAppResult2);
        colVAStart.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getStart();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        colVAFinish.setCellFactory(cbVacAppResult2);
        colVAFinish.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getFinish();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        colVAReason.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getReason()));
        colVADateDecided.setCellFactory(cbVacAppResult1);
        colVADateDecided.setCellValueFactory(cellData -> {
            Long time = cellData.getValue().getEntity().getDecidedTime();
            if (time != null) return new ReadOnlyObjectWrapper(new Date(time));
            return null;
        });
        colVADecidedBy.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getDecidedByString()));
        colVADecisionComment.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getComment()));
        // PropertyValueFactory resolves "checkBox" on the row holder by reflection, so this column
        // shows whatever check box refreshVacationApplications stored on each holder.
        colVAAllowedLeave.setCellValueFactory(new PropertyValueFactory<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>, JFXCheckBox>("checkBox"));

        // A double click opens the vacation application overview on the parent container. Unlike
        // the work time overview, closing it does not trigger a refresh here.
        tableVacationApplications.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown()) {
                if (event.getClickCount() == 2) {
                    ActionableDtoRowHolder<VacationApplicationResultSimpleDto> selectedItem = tableVacationApplications.getSelectionModel().getSelectedItem();
                    if (selectedItem != null) {
                        VacationApplicationOverviewPresenter applicationPresenter = new VacationApplicationOverviewPresenter();
                        applicationPresenter.setVacationApplication(selectedItem.getEntity().getVacationApplicationId());
                        applicationPresenter.attachToView(getParentContainer());
                    }
                }
            }
        });

        // Same backing, filtered and sorted pipeline as the other tables, applied to vacation
        // applications.
        this.vacationApplications = FXCollections.observableArrayList();
        this.vacationApplicationsFilteredData = new FilteredList<>(vacationApplications, p -> true);

        SortedList<ActionableDtoRowHolder<VacationApplicationResultSimpleDto>> sortedData5 = new SortedList<>(vacationApplicationsFilteredData);
        sortedData5.comparatorProperty().bind(tableVacationApplications.comparatorProperty());
        tableVacationApplications.setItems(sortedData5);
        //</editor-fold>

        entryFilterType.setObjectToRepresentedName(simpleEnumString -> simpleEnumString.getDisplayedValue());
        leavesFilterType.setObjectToRepresentedName(simpleEnumString -> simpleEnumString.getDisplayedValue());

        // Must run after the combo boxes are configured; it fills both type filters.
        setupTypes();

        // Focus starts in the entries search field.
        setFocus(searchPresenter.getIskanjeField());

        // Only the caption is set here; the criteria text itself is filled by the first sums
        // refresh.
        criteriaLbl.setText(Lbl.forKey("searchCriteria") + ":");

        // set up additional columns
        setupAdditionalColumns();

        //<editor-fold desc="Set active tab">
        SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();

        // Without the work time view flag and without an employee on the session, the three work
        // time tabs are disabled and the vacation tab is selected, and no entries or leaves are
        // loaded. In every other case entries and leaves load at once; summations load only on a
        // search or a filter reset.
        if (!gsh.getAvtViewWorkTimes() && UserSessionV2.getInstance().getEmployee() == null) {
            tabEntries.setDisable(true);
            tabSummations.setDisable(true);
            tabWorkLeaves.setDisable(true);
            selectionModel.select(tabVacationApplications);
        } else {
            refresh();
            refreshWorkLeaves();
        }

        // The same kind of check applies to vacation applications. When both checks fail, all four
        // tabs end up disabled and the entries tab is the last one selected.
        if (!gsh.getAvtViewVacationApplications() && UserSessionV2.getInstance().getEmployee() == null) {
            tabVacationApplications.setDisable(true);
            selectionModel.select(tabEntries);
        } else {
            refreshVacationApplications();
        }
        //</editor-fold>
    }

    /**
     * Builds "count / hours". For days 3 and 27000000 ms the hours are 7.5, giving "3 / " followed
     * by 7.5 as formatted by DecimalUtil. The count must not be null, because toString is called
     * on it.
     */
    private String getDaysHoursString(Long days, Long milliseconds) {
        return days.toString() + " / " + DecimalUtil.formatBigDecimal(DateTimeUtil.millisToHoursBigDecimal(milliseconds));
    }

    /**
     * Fills the entries filter with ten work time types and the leaves filter with the five leave
     * types. Each option pairs the enum value with its display text from StringConvert.
     */
    private void setupTypes() {
        entryFilterType.replaceContent(Arrays.asList(
                new SimpleEnumString<>(WorkTimeType.WORK_TIME, StringConvert.fromWorkTimeType(WorkTimeType.WORK_TIME)),
                new SimpleEnumString<>(WorkTimeType.WORK_TIME_CONFIRMED, StringConvert.fromWorkTimeType(WorkTimeType.WORK_TIME_CONFIRMED)),
                new SimpleEnumString<>(WorkTimeType.WORK_TIME_REJECTED, StringConvert.fromWorkTimeType(WorkTimeType.WORK_TIME_REJECTED)),
                new SimpleEnumString<>(WorkTimeType.UNDECIDED_ABSENCE, StringConvert.fromWorkTimeType(WorkTimeType.UNDECIDED_ABSENCE)),
                new SimpleEnumString<>(WorkTimeType.VACATION_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.VACATION_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.SICK_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.SICK_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.HEALTH_CARE_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.HEALTH_CARE_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.MATERNITY_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.MATERNITY_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.UNJUSTIFIED_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.UNJUSTIFIED_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.CANCELED, StringConvert.fromWorkTimeType(WorkTimeType.CANCELED))
        ), true);

        leavesFilterType.replaceContent(Arrays.asList(
                new SimpleEnumString<>(WorkTimeType.VACATION_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.VACATION_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.SICK_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.SICK_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.HEALTH_CARE_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.HEALTH_CARE_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.MATERNITY_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.MATERNITY_LEAVE)),
                new SimpleEnumString<>(WorkTimeType.UNJUSTIFIED_LEAVE, StringConvert.fromWorkTimeType(WorkTimeType.UNJUSTIFIED_LEAVE))
        ), true);
    }

    /**
     * Loads the partial absence types and, inside the same handler, starts the custom field
     * lookup. This chaining makes the partial absence columns appear before the custom field
     * columns in every table.
     */
    private void setupAdditionalColumns() {
        SearchPartialAbsenceTypes searchPartialAbsenceTypes = new SearchPartialAbsenceTypes(null, null, true);
        searchPartialAbsenceTypes.asyncWithHandler(event -> {
            List<PartialAbsenceTypeDto> partialAbsenceTypes = searchPartialAbsenceTypes.getValue().getItems();
            // With no types returned, no columns are added, but the custom field lookup still
            // runs.
            if (partialAbsenceTypes.size() > 0) {
                createPartialAbsenceTypeColumns(partialAbsenceTypes);
            }
            setupCustomFields();
        });
    }

    /**
     * For each partial absence type, adds a column to the entries table just before its last
     * column, and a column at the end of both summation tables. Each column reads its hours from
     * the row's own list of partial absences.
     */
    private void createPartialAbsenceTypeColumns(List<PartialAbsenceTypeDto> partialAbsenceTypes) {
        for (PartialAbsenceTypeDto type : partialAbsenceTypes) {
            // convert to a column and add it
            TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> column = new TableColumn<>();
            column.setSortable(false);
            column.setMinWidth(80);
            column.getStyleClass().add("centerAlign");
            column.setText(type.getName());
            // The column captures the loop's type, so each column looks up its own type in every
            // row's partial absences.
            column.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(getPartialAbsenceForType(cellData.getValue().getEntity().getPartialAbsences(), type)))));
            column.setSortable(false);
            // Inserting at size minus one keeps the column that was last in the table at the end,
            // after any added columns.
            tableWorkTimes.getColumns().add(tableWorkTimes.getColumns().size() - 1, column);

            TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> column2 = new TableColumn<>();
            column2.setSortable(false);
            column2.setMinWidth(80);
            column2.getStyleClass().add("centerAlign");
            column2.setText(type.getName());
            column2.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(getPartialAbsenceForType(cellData.getValue().getEntity().getPartialAbsences(), type)))));
            tableSumationsByEmployees.getColumns().add(tableSumationsByEmployees.getColumns().size(), column2);

            TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> column3 = new TableColumn<>();
            column3.setSortable(false);
            column3.setMinWidth(80);
            column3.getStyleClass().add("centerAlign");
            column3.setText(type.getName());
            column3.setCellValueFactory(cellData -> new SimpleStringProperty(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(getPartialAbsenceForType(cellData.getValue().getEntity().getPartialAbsences(), type)))));
            tableSumationsByDays.getColumns().add(tableSumationsByDays.getColumns().size(), column3);
        }
    }

    /**
     * Returns the duration of the first absence whose type has the same guid. A type the row does
     * not contain, or an empty list, gives 0, which is shown as zero hours.
     */
    private Long getPartialAbsenceForType(List<PartialAbsenceSimpleDto> partialAbsences, PartialAbsenceTypeDto type) {
        for (PartialAbsenceSimpleDto absence : partialAbsences) {
            if (ObjectUtils.sameGuids(absence.getPartialAbsenceType(), type)) {
                return absence.getDuration();
            }
        }

        return 0L;
    }

    /**
     * Asks for the custom fields of the work times group. Columns are built only when at least one
     * field comes back.
     */
    private void setupCustomFields() {
        GetCustomFields getCustomFields = new GetCustomFields(CustomFieldGroup.WORK_TIMES);
        getCustomFields.asyncWithHandler(event -> {
            List<CustomFieldDto> customFields = getCustomFields.getValue().getCustomFields();
            if (customFields.size() > 0) {
                createCustomColumns(customFields);
            }
        });
    }

    /**
     * Only fields marked to show on lists get a column. Every such field gets one in the entries
     * table; only INTEGER, DOUBLE and BOOLEAN fields also get one in both summation tables, where
     * a summed number is shown.
     */
    private void createCustomColumns(List<CustomFieldDto> customFields) {
        for (CustomFieldDto field : customFields) {
            if (BooleanUtils.isTrue(field.getShowOnList())) {
                // convert to a column and add it
                TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> column = new TableColumn<>();
                column.setSortable(false);
                column.setMinWidth(80);
                // Text alignment for the column comes from the field definition through
                // SimpleCustomFieldUtil.
                column.getStyleClass().add(SimpleCustomFieldUtil.alignText(field));
                column.setText(field.getName());
                // The cell text comes from CustomFieldUtil, using the row's own custom field
                // values and this field's definition.
                column.setCellValueFactory(cellData -> new SimpleStringProperty(CustomFieldUtil.updateCell(cellData.getValue().getEntity().getObjectCustomFields(), field)));
                column.setSortable(false);
                // Added before the last column, after any partial absence columns inserted earlier
                // in the same position.
                tableWorkTimes.getColumns().add(tableWorkTimes.getColumns().size() - 1, column);

                if (field.getCustomFieldType().equals(CustomFieldType.INTEGER) || field.getCustomFieldType().equals(CustomFieldType.DOUBLE) || field.getCustomFieldType().equals(CustomFieldType.BOOLEAN)) {
                    TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> column2 = new TableColumn<>();
                    column2.setSortable(false);
                    column2.setMinWidth(80);
                    column2.getStyleClass().add(SimpleCustomFieldUtil.alignText(field));
                    column2.setText(field.getName());
                    column2.setCellValueFactory(cellData -> new SimpleStringProperty(getObjectCustomFieldSummedValue(field, cellData.getValue().getEntity().getSummedObjectCustomFields())));
                    tableSumationsByEmployees.getColumns().add(tableSumationsByEmployees.getColumns().size(), column2);

                    TableColumn<ActionableDtoRowHolder<WorkTimeQueryDto>, String> column3 = new TableColumn<>();
                    column3.setSortable(false);
                    column3.setMinWidth(80);
                    column3.getStyleClass().add(SimpleCustomFieldUtil.alignText(field));
                    column3.setText(field.getName());
                    column3.setCellValueFactory(cellData -> new SimpleStringProperty(getObjectCustomFieldSummedValue(field, cellData.getValue().getEntity().getSummedObjectCustomFields())));
                    tableSumationsByDays.getColumns().add(tableSumationsByDays.getColumns().size(), column3);
                }
            }
        }
    }

    /**
     * Finds the summed value whose custom field id equals the field's guid and formats it. An
     * exception while formatting, or no matching entry, gives an empty string.
     */
    private String getObjectCustomFieldSummedValue(CustomFieldDto customField, List<ObjectCustomFieldDto> objectCustomFields) {
        for (ObjectCustomFieldDto ocf : objectCustomFields) {
            if (customField.getGuid().equals(ocf.getCustomFieldId())) {
                try {
                    return FormattingUtil.fromDoubleToString2(ocf.getSummedValue());
                } catch (Exception e) {
                    return "";
                }
            }
        }

        return "";
    }

    /**
     * Public entry point used by the search field, the filter reset and start-up; it always goes
     * back to page one.
     */
    public void refresh() {
        refresh(true);
    }

    /**
     * When firstPage is true, the page number is reset before the query is built; false keeps the
     * navigator's page. A start date after the end date shows a red snackbar and leaves the table
     * unchanged.
     */
    private void refresh(boolean firstPage) {
        if (firstPage) workTimesPageNavigator.getPageInfo().setPageNumber(1);

        setEntryTimeCriteriaValues();
        if (entryFrom == null || entryTo == null || entryFrom <= entryTo) {
            WorkTimeType selectedType = null;
            if (entryFilterType.getSelectedObject() != null) {
                selectedType = entryFilterType.getSelectedObject().getKey();
            }
            // Search text, bounds, type and current page info are all sent to the server in one
            // query.
            SearchWorkTimes search = new SearchWorkTimes(searchPresenter.getSearchString(),
                    entryFrom, entryTo, selectedType, workTimesPageNavigator.getPageInfo());
            // The handler replaces all rows and takes the page info returned by the server, so the
            // navigator shows the server's page count and position.
            search.asyncWithHandler(event -> {
                workTimes.clear();
                workTimes.addAll(ActionableDtoRowHolder.createAll(search.getValue().getWorkTimes()));
                workTimesPageNavigator.setPageInfo(search.getValue().getPageInfo());
            });
        } else Components.showSnackbarRed(Lbl.forKey("infoEndDateBeforeStartDate"));
    }

    /**
     * Reads the dates and rebuilds the criteria label first. When the range is valid it clears the
     * rows and swaps the visible table before starting the asynchronous query. An inverted range
     * shows a red snackbar and keeps the old table.
     */
    public void refreshSums() {
        setSumTimeCriteriaValues();
        if (sumFrom == null || sumTo == null || sumFrom <= sumTo) {
            workTimeQueries.clear();
            sumTableContainer.getChildren().clear();

            // Built with the sum bounds, the flag true and the summation search string. setSumBy
            // below picks the grouping that matches the table being shown.
            GetWorkTimeSums getSums = new GetWorkTimeSums(sumFrom, sumTo, true, search2Presenter.getSearchString());

            if (employeesSumRadio.isSelected()) {
                getSums.setSumBy("employees");
                sumTableContainer.getChildren().add(tableSumationsByEmployees);
            } else {
                getSums.setSumBy("days");
                sumTableContainer.getChildren().add(tableSumationsByDays);
            }

            getSums.asyncWithHandler(event -> {
                workTimeQueries.clear();
                // Totals are reset to "0" before the loop, so an empty result still shows zeros
                // instead of old values.
                fullSumDuration.setText("0");
                fullWeekendsSumDuration.setText("0");
                fullHolidaysSumDuration.setText("0");
                fullSumRejected.setText("0");
                // Totals are summed in hours as doubles. For example, rows of 3600000 and 5400000
                // ms give 1.0 plus 1.5, and the total field shows 2.5 once formatted.
                double sumCon = 0, sumRej = 0, sumConWeekends = 0, sumConHolidays = 0;

                for (WorkTimeQueryDto workTimeQuery : getSums.getValue().getWorkTimeQueries()) {
                    workTimeQueries.add(ActionableDtoRowHolder.create(workTimeQuery));
                    sumCon += DateTimeUtil.millisToHours(workTimeQuery.getDurationSum());
                    sumConWeekends += DateTimeUtil.millisToHours(workTimeQuery.getDurationWeekendsSum());
                    sumConHolidays += DateTimeUtil.millisToHours(workTimeQuery.getDurationHolidaysSum());
                    // The rejected total adds up each row's unconfirmed duration.
                    sumRej += DateTimeUtil.millisToHours(workTimeQuery.getDurationUnconfirmedSum());
                }

                fullSumDuration.setText(FormattingUtil.fromDoubleToString2(sumCon));
                fullWeekendsSumDuration.setText(FormattingUtil.fromDoubleToString2(sumConWeekends));
                fullHolidaysSumDuration.setText(FormattingUtil.fromDoubleToString2(sumConHolidays));
                fullSumRejected.setText(FormattingUtil.fromDoubleToString2(sumRej));
            });
        } else Components.showSnackbarRed(Lbl.forKey("infoEndDateBeforeStartDate"));
    }

    /**
     * Public entry point for the leaves tab; it always starts from page one.
     */
    public void refreshWorkLeaves() {
        refreshWorkLeaves(true);
    }

    /**
     * Works like the entries refresh, but calls searchWorkLeaves on the search object before
     * starting it. The bounds are sent without checking whether the start is after the end.
     */
    private void refreshWorkLeaves(boolean firstPage) {
        if (firstPage) workLeavesPageNavigator.getPageInfo().setPageNumber(1);

        setLeavesTimeCriteriaValues();
        WorkTimeType selectedType = null;
        if (leavesFilterType.getSelectedObject() != null) {
            selectedType = leavesFilterType.getSelectedObject().getKey();
        }
        SearchWorkTimes searchWorkLeaves = new SearchWorkTimes(search3Presenter.getSearchString(),
                leavesFrom, leavesTo, selectedType, workLeavesPageNavigator.getPageInfo());
        searchWorkLeaves.searchWorkLeaves();
        searchWorkLeaves.asyncWithHandler(event -> {
            workLeaves.clear();
            workLeaves.addAll(ActionableDtoRowHolder.createAll(searchWorkLeaves.getValue().getWorkTimes()));
            workLeavesPageNavigator.setPageInfo(searchWorkLeaves.getValue().getPageInfo());
        });
    }

    public void refreshVacationApplications() {
        refreshVacationApplications(true);
    }

    /**
     * Resets to page one when asked, then searches by text and date range.
     */
    private void refreshVacationApplications(boolean firstPage) {
        if (firstPage) vacationAppPageNavigator.getPageInfo().setPageNumber(1);

        setVacationsTimeCriteriaValues();
        SearchVacationApplications searchVacationApplications = new SearchVacationApplications(search4Presenter.getSearchString(),
                vacationsFrom, vacationsTo, vacationAppPageNavigator.getPageInfo());
        searchVacationApplications.asyncWithHandler(event -> {
            vacationApplications.clear();
            for (VacationApplicationResultSimpleDto vacAppResult : searchVacationApplications.getValue().getApplicationResultDtos()) {
                // Holders are built by hand instead of with createAll, so that a read-only check
                // box can be attached to each row.
                ActionableDtoRowHolder<VacationApplicationResultSimpleDto> holder = new ActionableDtoRowHolder();
                holder.setEntity(vacAppResult);
                // A check box is created only when a decision on allowed leave exists; it is
                // disabled so it can only show the state, and it is ticked only for a true value.
                if (vacAppResult.getAllowedLeave() != null) {
                    JFXCheckBox checkBox = new JFXCheckBox();
                    checkBox.setDisable(true);
                    checkBox.setSelected(BooleanUtils.isTrue(vacAppResult.getAllowedLeave()));
                    holder.setCheckBox(checkBox);
                }
                vacationApplications.add(holder);
            }
            vacationAppPageNavigator.setPageInfo(searchVacationApplications.getValue().getPageInfo());
        });
    }

    /**
     * A chosen start date becomes 00:00:00.000 and a chosen end date becomes 23:59:59.999 of that
     * day, in the calendar's default time zone, so the end day is fully included. Picking the same
     * day for both covers that whole day.
     */
    private void setEntryTimeCriteriaValues() {
        Calendar cal = new GregorianCalendar();

        if (entryDatePickerFrom.getValue() == null) {
            entryFrom = null;
        } else {
            cal.setTimeInMillis(DateTimeUtil.localDateToMillis(entryDatePickerFrom.getValue()));
            cal = getStartOfDay(cal);
            entryFrom = cal.getTimeInMillis();
        }
        if (entryDatePickerTo.getValue() == null) {
            entryTo = null;
        } else {
            // Reusing the same calendar works because setTimeInMillis replaces every field before
            // the end-of-day fields are set.
            cal.setTimeInMillis(DateTimeUtil.localDateToMillis(entryDatePickerTo.getValue()));
            cal = getEndOfDay(cal);
            entryTo = cal.getTimeInMillis();
        }
    }

    /**
     * Changes the given calendar in place and returns it; the returned value and the argument are
     * the same object.
     */
    private Calendar getStartOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    /**
     * Moves the calendar to the last millisecond of its day, in place.
     */
    private Calendar getEndOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        return cal;
    }

    /**
     * Sets sumFrom and sumTo and builds the criteria text from "from", "to" and "grouped by"
     * labels. A missing date is written as a slash, and a set date in the dd.MM.yyyy format.
     */
    private void setSumTimeCriteriaValues() {
        DateFormat date = new SimpleDateFormat("dd.MM.yyyy");
        Calendar cal = new GregorianCalendar();
        searchCriteriaLbl.setText("");

        if (sumDatePickerFrom.getValue() == null) {
            sumFrom = null;
            searchCriteriaLbl.setText(searchCriteriaLbl.getText() + Lbl.forKey("from") + " /");
        } else {
            // The start date is read as milliseconds straight from the picker, then moved to the
            // start of its day.
            cal.setTimeInMillis(sumDatePickerFrom.getValueInMillis());
            cal = getStartOfDay(cal);
            sumFrom = cal.getTimeInMillis();
            // The stored bound is turned back into a local date so the label shows the day
            // actually used in the query.
            searchCriteriaLbl.setText(searchCriteriaLbl.getText() + Lbl.forKey("from") + " " + date.format(java.sql.Date.valueOf(DateTimeUtil.millisToLocalDate(sumFrom))));
        }

        if (sumDatePickerTo.getValue() == null) {
            sumTo = null;
            searchCriteriaLbl.setText(searchCriteriaLbl.getText() + " " + Lbl.forKey("toLCC") + " /");
        } else {
            cal.setTimeInMillis(DateTimeUtil.localDateToMillis(sumDatePickerTo.getValue()));
            cal = getEndOfDay(cal);
            sumTo = cal.getTimeInMillis();
            searchCriteriaLbl.setText(searchCriteriaLbl.getText() + " " + Lbl.forKey("toLCC") + " " + date.format(java.sql.Date.valueOf(DateTimeUtil.millisToLocalDate(sumTo))));
        }

        // The grouping part of the label follows the radio button, just as refreshSums does when
        // choosing the table and sumBy.
        if (employeesSumRadio.isSelected()) {
            searchCriteriaLbl.setText(searchCriteriaLbl.getText() + " " + Lbl.forKey("groupedByLCC") + " " + Lbl.forKey("employees2"));
        } else {
            searchCriteriaLbl.setText(searchCriteriaLbl.getText() + " " + Lbl.forKey("groupedByLCC") + " " + Lbl.forKey("days2"));
        }
    }

    /**
     * Same whole-day widening as for entries, applied to the leaves bounds.
     */
    private void setLeavesTimeCriteriaValues() {
        Calendar cal = new GregorianCalendar();

        if (leavesDatePickerFrom.getValue() == null) {
            leavesFrom = null;
        } else {
            cal.setTimeInMillis(DateTimeUtil.localDateToMillis(leavesDatePickerFrom.getValue()));
            cal = getStartOfDay(cal);
            leavesFrom = cal.getTimeInMillis();
        }
        if (leavesDatePickerTo.getValue() == null) {
            leavesTo = null;
        } else {
            cal.setTimeInMillis(DateTimeUtil.localDateToMillis(leavesDatePickerTo.getValue()));
            cal = getEndOfDay(cal);
            leavesTo = cal.getTimeInMillis();
        }
    }

    /**
     * Same whole-day widening, applied to the vacation application bounds.
     */
    private void setVacationsTimeCriteriaValues() {
        Calendar cal = new GregorianCalendar();

        if (vacationsDatePickerFrom.getValue() == null) {
            vacationsFrom = null;
        } else {
            cal.setTimeInMillis(DateTimeUtil.localDateToMillis(vacationsDatePickerFrom.getValue()));
            cal = getStartOfDay(cal);
            vacationsFrom = cal.getTimeInMillis();
        }
        if (vacationsDatePickerTo.getValue() == null) {
            vacationsTo = null;
        } else {
            cal.setTimeInMillis(DateTimeUtil.localDateToMillis(vacationsDatePickerTo.getValue()));
            cal = getEndOfDay(cal);
            vacationsTo = cal.getTimeInMillis();
        }
    }

    /**
     * Opens the overview of one work time on the parent container. When it closes, the entries
     * table reloads on its current page, so changes made in the overview appear without losing the
     * user's place.
     */
    private void showWorkTimeOverview(UUID guid) {
        WorkTimeOverviewPresenter workTimeOverviewPresenter = new WorkTimeOverviewPresenter();
        workTimeOverviewPresenter.setWorkTime(guid);
        workTimeOverviewPresenter.setAfterCloseListener(event -> {
            refresh(false);
        });
        workTimeOverviewPresenter.attachToView(getParentContainer());
    }

    /**
     * The base class edit action does nothing on this screen.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        return;
    }

    /**
     * Returns the root pane defined in the FXML.
     */
    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Readable name of this component, taken from the localized labels.
     */
    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("workTimesUC");
    }

    /**
     * Shows the monthly report presenter on top of this screen's root pane.
     */
    public void monthlyReport(ActionEvent event) {
        MonthlyWorktimeExcelReportPresenter presenter = new MonthlyWorktimeExcelReportPresenter();
        presenter.attachToView(container);
    }

    /**
     * Shows the export presenter on top of this screen's root pane.
     */
    public void exportToXlsx(ActionEvent event) {
        ExportToCsvPresenter presenter = new ExportToCsvPresenter();
        presenter.attachToView(container);
    }

    /**
     * Clears both dates, selects the first type option and empties the search text, then reloads
     * from page one.
     */
    public void resetEntryFilters(ActionEvent actionEvent) {
        entryDatePickerFrom.setValue(null);
        entryDatePickerTo.setValue(null);
        entryFilterType.setSelectedItem(0);
        searchPresenter.setText("");
        refresh();
    }

    /**
     * Selecting the employees radio fires the toggle listener when days was selected, which
     * unlocks the search field before it is cleared. The sums are then reloaded with open bounds.
     */
    public void resetSumFilters(ActionEvent actionEvent) {
        employeesSumRadio.setSelected(true);
        sumDatePickerFrom.setValue(null);
        sumDatePickerTo.setValue(null);
        search2Presenter.setText("");
        refreshSums();
    }

    /**
     * Clears the leaves filters the same way as the entries reset, then reloads the leaves from
     * page one.
     */
    public void resetLeavesFilters(ActionEvent actionEvent) {
        leavesDatePickerFrom.setValue(null);
        leavesDatePickerTo.setValue(null);
        leavesFilterType.setSelectedItem(0);
        search3Presenter.setText("");
        refreshWorkLeaves();
    }

    /**
     * Clears the vacation dates and search text, then reloads the applications from page one.
     */
    public void resetVacationsFilters(ActionEvent actionEvent) {
        vacationsDatePickerFrom.setValue(null);
        vacationsDatePickerTo.setValue(null);
        search4Presenter.setText("");
        refreshVacationApplications();
    }
}
