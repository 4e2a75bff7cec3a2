/*
 * Shows one employee read-only: personal data, addresses, custom and layout-driven fields,
 * employment, bank account, work time, vacation decision and work plan tables, and a per-day
 * attendance grid for a chosen month. initializePresenter only wires columns, backing lists and
 * the month pickers; nothing is loaded until setEmployee stores the guid and calls refresh, which
 * fetches everything asynchronously and then fills the view. Every detail or edit dialog is
 * attached to parentContainer, and most of them call refresh again when they finish. The fields
 * employee, guid, currentDate and workFreeDays are shared between the load, the attendance grid
 * and the dialogs, so setEmployee must run after initializePresenter and before any action that
 * reads employee.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.customers.cards.AttachPersonCardListener;
import solutions.lunalabs.blagajna.base.customers.cards.attachemployeecard.AttachEmployeeCardPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.editemployee.EditEmployeePresenter;
import solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.EditEmploymentPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.bankaccountview.BankAccountViewPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeestoredhourshistory.EmployeeStoredHoursHistoryPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeetypehistory.EmployeeTypeHistoryPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeeworkingleavehistory.EmployeeWorkingLeaveHistoryPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employmentinfo.EmploymentInfoView;
import solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.EditWorkTimePresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.worktimeoverview.WorkTimeOverviewPresenter;
import solutions.lunalabs.blagajna.base.generic.add.PresetFieldHolder;
import solutions.lunalabs.blagajna.base.generic.holders.GenericDataHolder;
import solutions.lunalabs.blagajna.base.util.CustomFieldUtil;
import solutions.lunalabs.blagajna.base.util.GenericDataUtil;
import solutions.lunalabs.blagajna.base.util.MonthlyEmployeeAttendanceUtil;
import solutions.lunalabs.blagajna.base.util.WorkTimeUtil;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.adapters.LocalTimeColumnCallBack;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCurrentEmployment;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeCard;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeDto;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeLayout;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveActiveCard;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.common.gui.util.AddressUtil;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.LinkedEntityType;
import solutions.lunalabs.hermes.enums.ScreenType;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.employee.EmployeeAttendanceDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.model.employee.WorkPlanSimpleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.WorkFreeDayDto;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;
import solutions.lunalabs.hermes.utils.CardUtilDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.StringConvert;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Keeps the last loaded EmployeeDto and the guid it came from, plus one observable list per table,
 * so that each refresh only replaces list contents instead of rebuilding the tables.
 */
public class EmployeeOverviewPresenter extends LPresenter {

    // fxml containers
    @FXML
    private StackPane parentContainer;
    @FXML
    private HBox bttnHolder;
    @FXML
    private JFXButton attachCardBtn;
    @FXML
    private JFXButton removeCardBtn;
    //Fxml personal info
    @FXML
    private LabelDisplay firstName;
    @FXML
    private LabelDisplay lastName;
    @FXML
    private LabelDisplay identification;
    @FXML
    private LabelDisplay identificationNumber;
    @FXML
    private LabelDisplay taxCode;
    @FXML
    private LabelDisplay gender;
    @FXML
    private LabelDisplay employeeType;
    @FXML
    private LabelDisplay active;
    @FXML
    private LabelDisplay citizenship;
    @FXML
    private LabelDisplay countryOfLiving;
    @FXML
    private LabelDisplay countryOfResidence;
    @FXML
    private LabelDisplay phone;
    @FXML
    private LabelDisplay email;
    @FXML
    private LabelDisplay contact1;
    @FXML
    private LabelDisplay contact2;
    /**
     * Shows the employee's card codes as one text; whether a card is active decides which of the
     * two card buttons is shown.
     */
    @FXML
    private LabelDisplay card;
    /**
     * Filled by GenericDataUtil with inputs from the screen layout fetched in setupGenericData,
     * not by FXML.
     */
    @FXML
    private VBox genericFieldsContainer;
    @FXML
    private AddressDisplay address;
    @FXML
    private AddressDisplay tempAddress;
    @FXML
    private EmploymentInfoView employmentInfoView;
    /**
     * Cleared and refilled on every updateFields; customFieldsTitle is re-added only when the
     * employee has custom fields.
     */
    @FXML
    private VBox customFieldsContainer;
    @FXML
    private ListSplitter customFieldsTitle;
    @FXML
    private HBox genericTablesContainer;
    /**
     * Holds one entry per year from 2020 to 2049; its key is the year number written into
     * currentDate.
     */
    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<Integer>> yearCb;
    /**
     * Keys must be Calendar.MONTH values (0 to 11), since updateComboboxes matches them against
     * currentDate.get(Calendar.MONTH) and the listener writes them back with Calendar.MONTH.
     */
    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<Integer>> monthCb;
    /**
     * Rebuilt on every attendance load: one label per day of the month, then a sum column, five
     * work time type icons and a holiday hours column.
     */
    @FXML
    private HBox monthlyAttendanceHeader;
    /**
     * Holds one row per EmployeeAttendanceDto returned for the month, laid out to line up with the
     * header built beside it.
     */
    @FXML
    private VBox monthlyAttendanceContent;
    //employment
    @FXML
    private TableView<EmploymentDto> tableEmployments;
    @FXML
    private TableColumn<EmploymentDto, Date> colEmploymentStart;
    @FXML
    private TableColumn<EmploymentDto, Date> colEmploymentFinish;
    @FXML
    private TableColumn<EmploymentDto, String> colEmploymentType;
    //bank accounts
    @FXML
    private TableView<BankAccountDto> tableBankAccounts;
    @FXML
    private TableColumn<BankAccountDto, String> colBank;
    @FXML
    private TableColumn<BankAccountDto, String> colIban;
    //work times
    @FXML
    private TableView<ActionableDtoRowHolder<WorkTimeSimpleDto>> tableWorkTimes;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, Date> colWorkTimeDate;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWorkTimeDuration;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWorkTimePartialAbsences;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWorkTimePaidAbsences;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWorkTimeRegularHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWorkTimeOvertimeHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, String> colWorkTimeType;
    /**
     * Bound through the "button" property of the row holder; only rows built with an edit button
     * in setWorkTimes have one to show.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeSimpleDto>, JFXButton> colWorkTimeEdit;
    //vacation appl res
    @FXML
    private TableView<VacationApplicationResultDto> tableVacationApplRes;
    @FXML
    private TableColumn<VacationApplicationResultDto, Date> colVacationApplResRequestedDate;
    @FXML
    private TableColumn<VacationApplicationResultDto, Date> colVacationApplResStartDate;
    @FXML
    private TableColumn<VacationApplicationResultDto, Date> colVacationApplResFinishDate;
    @FXML
    private TableColumn<VacationApplicationResultDto, String> colVacationApplResDecision;
    @FXML
    private TableColumn<VacationApplicationResultDto, Date> colVacationApplResDecisionDate;
    @FXML
    private TableColumn<VacationApplicationResultDto, String> colVacationApplResComment;
    @FXML
    private TableColumn<VacationApplicationResultDto, String> colVacationApplResDecisor;
    //work plans
    @FXML
    private TableView<WorkPlanSimpleDto> tableWorkPlans;
    @FXML
    private TableColumn<WorkPlanSimpleDto, String> colWorkPlanWeekDay;
    @FXML
    private TableColumn<WorkPlanSimpleDto, LocalTime> colWorkPlanStartTime;
    @FXML
    private TableColumn<WorkPlanSimpleDto, LocalTime> colWorkPlanEndTime;

    // value fields
    private EmployeeDto employee;
    /**
     * Null until setEmployee; refreshMonthlyAttendance returns early while it is null, whereas
     * refresh and refreshCurrentEmployment call toString on it.
     */
    private UUID guid;
    /**
     * Each table is fed by a chain of base list, FilteredList and SortedList, so clearing and
     * refilling a base list in refresh updates the table without calling setItems again.
     */
    private ObservableList<EmploymentDto> employments;
    private FilteredList<EmploymentDto> employmentsFilteredData;
    private ObservableList<BankAccountDto> bankAccounts;
    private FilteredList<BankAccountDto> bankAccountsFilteredData;
    /**
     * Rows wrap each WorkTimeSimpleDto with an optional edit button; the filtered view hides rows
     * whose date is null.
     */
    private ObservableList<ActionableDtoRowHolder<WorkTimeSimpleDto>> workTimes;
    private FilteredList<ActionableDtoRowHolder<WorkTimeSimpleDto>> workTimesFilteredData;
    private ObservableList<VacationApplicationResultDto> vacationApplicationResults;
    private FilteredList<VacationApplicationResultDto> vacationApplicationResultsFilteredData;
    private ObservableList<WorkPlanSimpleDto> workPlansResults;
    private FilteredList<WorkPlanSimpleDto> workPlansFilteredData;
    /**
     * Holds the most recently opened edit dialog; it is replaced each time editEmployee runs.
     */
    private EditEmployeePresenter editEmployeePresenter;
    /**
     * Month shown by the attendance grid; only its year and month matter, because the request
     * covers that whole month from start to end.
     */
    private GregorianCalendar currentDate;
    /**
     * Replaced by the list from each employee response; refreshMonthlyAttendance compares each day
     * of the month against these dates to mark holidays.
     */
    private List<WorkFreeDayDto> workFreeDays;

    /**
     * Created once and reused: setupGenericData fills it with the layout, and updateGenericFields
     * pushes the employee's row entries into it.
     */
    private GenericDataHolder holder = new GenericDataHolder();
    /**
     * Set after the first employee response arrives; together with genericFieldsSet it decides
     * whether refresh builds the layout or only updates its values.
     */
    private boolean genericDataLoaded = false;
    /**
     * Set once the layout inputs have been built, which happens inside an asynchronous handler
     * after the first refresh.
     */
    private boolean genericFieldsSet = false;

    /**
     * Wires all cell factories, backing lists and row double-click handlers, then sets up the
     * month pickers; no data is requested here because guid is not known yet.
     */
    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {

        // Removes whatever the FXML put into the custom fields box, including the title splitter,
        // so updateFields can add the title back only when there are custom fields to show.
        customFieldsContainer.getChildren().clear();

        // The history button on the employee type label opens the type history, which reads
        // employee, so it only works once a refresh has completed.
        employeeType.addHistoryButton(event -> openEmployeeTypeHistory());

        //employment
        DateColumnCallback<EmploymentDto> cbEmployment = new DateColumnCallback<>("dd. MM. yyyy");
        // One date callback instance formats both employment date columns as "dd. MM. yyyy".
        colEmploymentStart.setCellFactory(cbEmployment);
        // Returning null instead of a wrapper leaves the cell without a value, so a missing start
        // date shows as an empty cell.
        colEmploymentStart.setCellValueFactory(param -> {
            if (param.getValue().getStarted() != null) {
                return new ReadOnlyObjectWrapper<>(param.getValue().getStarted());
            }
            return null;
        });
        colEmploymentFinish.setCellFactory(cbEmployment);
        colEmploymentFinish.setCellValueFactory(param -> {
            if (param.getValue().getFinished() != null) {
                return new ReadOnlyObjectWrapper<>(param.getValue().getFinished());
            }
            return null;
        });
        colEmploymentType.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getTypeOfEmployment().getName()));

        //bank accounts
        colBank.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getBank().getName()));
        colIban.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getIban()));

        //work times
        DateColumnCallback<ActionableDtoRowHolder<WorkTimeSimpleDto>> cbWorkTime = new DateColumnCallback<>("dd. MM. yyyy");
        colWorkTimeDate.setCellFactory(cbWorkTime);
        // Work time dates arrive as epoch milliseconds and are wrapped in java.util.Date so the
        // shared date callback can format them.
        colWorkTimeDate.setCellValueFactory(param -> {
            if (param.getValue().getEntity().getDate() != null) {
                return new ReadOnlyObjectWrapper<>(new Date(param.getValue().getEntity().getDate()));
            }
            return null;
        });
        // The duration is converted from milliseconds to hours by DateTimeUtil and formatted by
        // FormattingUtil; a null duration shows an empty string.
        colWorkTimeDuration.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getDuration() != null
                                                                                             ? FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(cellData.getValue().getEntity().getDuration())) : ""));
        // Partial absences are summed by WorkTimeUtil and turned into text by string
        // concatenation.
        colWorkTimePartialAbsences.setCellValueFactory(cellData -> new SimpleStringProperty("" + WorkTimeUtil.partialAbsencesSum(cellData.getValue().getEntity().getPartialAbsences())));
        colWorkTimePaidAbsences.setCellValueFactory(cellData -> new SimpleStringProperty("" + cellData.getValue().getEntity().getPaidAbsencesHours()));
        colWorkTimeRegularHours.setCellValueFactory(cellData -> new SimpleStringProperty("" + cellData.getValue().getEntity().getRegularHours()));
        colWorkTimeOvertimeHours.setCellValueFactory(cellData -> new SimpleStringProperty("" + cellData.getValue().getEntity().getOvertimeHours()));
        // Uses the StringConvert from the blagajna infrastructure package, not the imported hermes
        // one, to turn the work time type into display text.
        colWorkTimeType.setCellValueFactory(cellData -> new SimpleStringProperty(solutions.lunalabs.blagajna.infrastructure.util.StringConvert.fromWorkTimeType(cellData.getValue().getEntity().getWorkTimeType())));
        // PropertyValueFactory looks up the "button" property on ActionableDtoRowHolder by
        // reflection, so renaming that property on the holder empties this column.
        colWorkTimeEdit.setCellValueFactory(new PropertyValueFactory<ActionableDtoRowHolder<WorkTimeSimpleDto>, JFXButton>("button"));

        // A double primary click opens the read-only overview of the selected work time; the null
        // check covers clicks that land on an empty part of the table with nothing selected.
        tableWorkTimes.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                ActionableDtoRowHolder<WorkTimeSimpleDto> selectedItem = tableWorkTimes.getSelectionModel().getSelectedItem();
                if (selectedItem != null) {
                    showWorkTimeOverview(selectedItem.getEntity().getGuid());
                }
            }
        });

        //vacation appl res
        DateColumnCallback<VacationApplicationResultDto> cbVacationApplication = new DateColumnCallback<>("dd. MM. yyyy");
        colVacationApplResRequestedDate.setCellFactory(cbVacationApplication);
        // Vacation dates sit on the nested vacation application as epoch milliseconds; each column
        // returns null when its value is missing, leaving the cell empty.
        colVacationApplResRequestedDate.setCellValueFactory(param -> {
            if (param.getValue().getVacationApplication().getRequested() != null) {
                return new ReadOnlyObjectWrapper<>(new Date(param.getValue().getVacationApplication().getRequested()));
            }
            return null;
        });
        colVacationApplResStartDate.setCellFactory(cbVacationApplication);
        colVacationApplResStartDate.setCellValueFactory(param -> {
            if (param.getValue().getVacationApplication().getStart() != null) {
                return new ReadOnlyObjectWrapper<>(new Date(param.getValue().getVacationApplication().getStart()));
            }
            return null;
        });
        colVacationApplResFinishDate.setCellFactory(cbVacationApplication);
        colVacationApplResFinishDate.setCellValueFactory(param -> {
            if (param.getValue().getVacationApplication().getFinish() != null) {
                return new ReadOnlyObjectWrapper<>(new Date(param.getValue().getVacationApplication().getFinish()));
            }
            return null;
        });
        // The decision value is used as a key for Lbl, so it is shown in the user's language; a
        // null decision shows an empty string.
        colVacationApplResDecision.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getAllowedLeave() != null
                                                                                                    ? Lbl.forKey(cellData.getValue().getAllowedLeave()) : ""));
        colVacationApplResDecisionDate.setCellFactory(cbVacationApplication);
        colVacationApplResDecisionDate.setCellValueFactory(param -> {
            if (param.getValue().getDecidedTime() != null) {
                return new ReadOnlyObjectWrapper<>(new Date(param.getValue().getDecidedTime()));
            }
            return null;
        });
        colVacationApplResComment.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getComment()));
        // StringUtils.getPersonName builds the display name of whoever made the decision.
        colVacationApplResDecisor.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.getPersonName(cellData.getValue().getDecidedBy())));

        // One "HH:mm" formatter instance serves both the start and end time columns of the work
        // plan table.
        LocalTimeColumnCallBack<WorkPlanSimpleDto> timeColumnCallback = new LocalTimeColumnCallBack<>("HH:mm");
        // The day of week is turned into a weekday name by the infrastructure StringConvert.
        colWorkPlanWeekDay.setCellValueFactory(cellData -> new SimpleStringProperty(solutions.lunalabs.blagajna.infrastructure.util.StringConvert.fromWeekdayCalendar(cellData.getValue().getDayOfWeek())));
        colWorkPlanStartTime.setCellFactory(timeColumnCallback);
        colWorkPlanStartTime.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getStartTime()));
        colWorkPlanEndTime.setCellFactory(timeColumnCallback);
        colWorkPlanEndTime.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEndTime()));

        //employment
        employments = FXCollections.observableArrayList();
        // The initial predicate lets every item through; refresh later resets predicates through
        // the engageFilter methods.
        employmentsFilteredData = new FilteredList<>(employments, p -> true);
        SortedList<EmploymentDto> sortedEmployments = new SortedList<>(employmentsFilteredData);
        tableEmployments.setItems(sortedEmployments);

        //bank accounts
        bankAccounts = FXCollections.observableArrayList();
        bankAccountsFilteredData = new FilteredList<>(bankAccounts, p -> true);
        SortedList<BankAccountDto> sortedBankAccounts = new SortedList<>(bankAccountsFilteredData);
        tableBankAccounts.setItems(sortedBankAccounts);

        //work times
        workTimes = FXCollections.observableArrayList();
        workTimesFilteredData = new FilteredList<>(workTimes, p -> true);
        SortedList<ActionableDtoRowHolder<WorkTimeSimpleDto>> sortedWorkTimes = new SortedList<>(workTimesFilteredData);
        tableWorkTimes.setItems(sortedWorkTimes);

        //vacation appl res
        vacationApplicationResults = FXCollections.observableArrayList();
        vacationApplicationResultsFilteredData = new FilteredList<>(vacationApplicationResults, p -> true);
        SortedList<VacationApplicationResultDto> sortedVacationApplicationResults = new SortedList<>(vacationApplicationResultsFilteredData);
        tableVacationApplRes.setItems(sortedVacationApplicationResults);

        //work plans
        workPlansResults = FXCollections.observableArrayList();
        workPlansFilteredData = new FilteredList<>(workPlansResults, p -> true);
        SortedList<WorkPlanSimpleDto> sortedWorkPlans = new SortedList<>(workPlansFilteredData);
        tableWorkPlans.setItems(sortedWorkPlans);

        // A double click on an employment opens the employment dialog with editing disabled, so
        // this screen never changes an employment directly.
        tableEmployments.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                EmploymentDto selectedItem = tableEmployments.getSelectionModel().getSelectedItem();
                if (selectedItem != null) {
                    EditEmploymentPresenter presenter = new EditEmploymentPresenter();
                    presenter.setEmployment(selectedItem);
                    presenter.disableEdit();
                    presenter.attachToView(parentContainer);
                }
            }
        });

        // A double click on a bank account opens its detail view on top of this screen.
        tableBankAccounts.setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                BankAccountDto selectedItem = tableBankAccounts.getSelectionModel().getSelectedItem();
                if (selectedItem != null) {
                    BankAccountViewPresenter presenter = new BankAccountViewPresenter();
                    presenter.setBankAccount(selectedItem);
                    presenter.attachToView(parentContainer);
                }
            }
        });

        // The attendance grid starts on the current month; the pickers are then set to match it.
        currentDate = new GregorianCalendar();
        // Starts empty so an attendance load before the first employee response marks no holidays
        // instead of reading a null list.
        workFreeDays = new ArrayList<>();

        // If selecting the current year and month fires the selection listeners,
        // refreshMonthlyAttendance returns at once because guid is still null.
        setupComboboxes();
        setFocus(firstName);
    }

    /**
     * Fetches the employee overview layout and builds its viewable inputs into the generic field
     * and table containers; any action inside those inputs triggers refresh. The values are pushed
     * in by updateGenericFields right after the inputs exist, because the first employee response
     * may already have arrived.
     */
    private void setupGenericData() {
        GetNativeLayout getNativeLayout = new GetNativeLayout(LinkedEntityType.EMPLOYEE, ScreenType.OVERVIEW);
        getNativeLayout.asyncWithHandler(event -> {
            holder.setViewDataDto(getNativeLayout.getValue().getViewComponent());
            PresetFieldHolder presetFieldHolder = new PresetFieldHolder();
            presetFieldHolder.setEmployee(employee);
            GenericDataUtil.createViewableGenericEntityInputs(holder, genericFieldsContainer, genericTablesContainer, parentContainer, actionEvent -> refresh(), presetFieldHolder);
            genericFieldsSet = true;
            updateGenericFields();
        });
    }

    /**
     * Fills the year and month pickers and makes each selection move currentDate and reload the
     * attendance grid; the selections are then synced to currentDate.
     */
    private void setupComboboxes() {

        yearCb.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
        monthCb.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);

        List<SimpleEnumString<Integer>> yearStrings = new ArrayList<>();
        // The bound is exclusive, so the list holds 30 years, 2020 to 2049; a currentDate outside
        // this range has no matching entry.
        for (int i = 2020; i < 2050; i++) {
            yearStrings.add(new SimpleEnumString<>(i, Integer.toString(i)));
        }
        yearCb.replaceContent(yearStrings, false);
        yearCb.setSelectionListener(event -> {
            // The day is moved to 1 before changing the year or month so a lenient calendar cannot
            // roll over: on day 31 choosing February would otherwise become a day in March.
            currentDate.set(Calendar.DAY_OF_MONTH, 1);
            currentDate.set(Calendar.YEAR, yearCb.getSelectedObject().getKey());
            refreshMonthlyAttendance();
        });

        monthCb.replaceContent(Components.monthsWithValues(), false);
        monthCb.setSelectionListener(event -> {
            currentDate.set(Calendar.DAY_OF_MONTH, 1);
            currentDate.set(Calendar.MONTH, monthCb.getSelectedObject().getKey());
            refreshMonthlyAttendance();
        });

        updateComboboxes();
    }

    /**
     * Selects the picker entries whose keys match currentDate's year and month; if no entry
     * matches, for example the year before 2020, that picker keeps its old selection. The
     * attendance grid is reloaded only through the pickers' selection listeners, not here.
     */
    private void updateComboboxes() {
        yearCb.getItems().stream().filter(item -> item instanceof SimpleEnumString<?> && ((SimpleEnumString<?>) item).getKey().equals(currentDate.get(Calendar.YEAR))).findFirst().ifPresent(item -> yearCb.setSelectedItem(item));
        monthCb.getItems().stream().filter(item -> item instanceof SimpleEnumString<?> && ((SimpleEnumString<?>) item).getKey().equals(currentDate.get(Calendar.MONTH))).findFirst().ifPresent(item -> monthCb.setSelectedItem(item));
    }

    /**
     * Requests attendance for the month held in currentDate and, when it arrives, rebuilds both
     * the day header and the rows. Weekend and holiday day numbers are collected while the header
     * is built and are handed to each row, so rows can mark those days.
     */
    private void refreshMonthlyAttendance() {
        if (guid == null) {
            return;
        }
        List<Integer> holidaysOfMonth = new ArrayList<>();
        List<Integer> weekendDaysOfMonth = new ArrayList<>();
        // The request covers the whole month from DateTimeUtil's start to its end, whatever day
        // currentDate is on.
        Long startTime = DateTimeUtil.getStartOfMonth(currentDate.getTimeInMillis());
        Long endTime = DateTimeUtil.getEndOfMonth(currentDate.getTimeInMillis());
        // Only the employee guid filter is given; the other filters are passed as null.
        GetEmployeeAttendance get = new GetEmployeeAttendance(startTime, endTime, guid.toString(), null, null, null, null, null);
        get.asyncWithHandler(event ->
        {
            GregorianCalendar cal = new GregorianCalendar();
            // Moving a calendar to the end of the month makes DAY_OF_MONTH the number of days, for
            // example 30 for April, which sets the header width in days.
            cal.setTimeInMillis(DateTimeUtil.getEndOfMonth(currentDate.getTimeInMillis()));

            int numberOfDays = cal.get(GregorianCalendar.DAY_OF_MONTH);
            monthlyAttendanceHeader.getChildren().clear();
            for (int i = 1; i <= numberOfDays; i++) {
                cal.set(GregorianCalendar.DAY_OF_MONTH, i);
                // 7 and 1 are Calendar.SATURDAY and Calendar.SUNDAY, so both weekend days of each
                // week are recorded.
                if (cal.get(GregorianCalendar.DAY_OF_WEEK) == 7 || cal.get(GregorianCalendar.DAY_OF_WEEK) == 1) {
                    weekendDaysOfMonth.add(i);
                }
                Label headerDay = new Label();
                headerDay.setMinWidth(40);
                headerDay.setMaxWidth(40);
                headerDay.setMinHeight(40);
                headerDay.setMaxHeight(40);
                headerDay.setAlignment(Pos.BOTTOM_CENTER);
                // A new Label starts with empty text, so days below 10 get a leading zero: day 5
                // becomes "05" and day 12 stays "12".
                if (i < 10) {
                    headerDay.setText("0");
                }
                headerDay.setText(headerDay.getText() + i);
                monthlyAttendanceHeader.getChildren().add(headerDay);
                // A day counts as a holiday if any work-free day falls on the same local date; the
                // loop stops at the first match so a day is never added twice.
                for (WorkFreeDayDto wfd : workFreeDays) {
                    if (DateTimeUtil.millisToLocalDate(cal.getTimeInMillis()).equals(DateTimeUtil.millisToLocalDate(wfd.getDate()))) {
                        holidaysOfMonth.add(i);
                        break;
                    }
                }
            }

            // The sum column uses the width from MonthlyEmployeeAttendanceUtil so that it lines up
            // with the sum cell in each row.
            Label headerSum = new Label();
            headerSum.setMinHeight(40);
            headerSum.setMaxHeight(40);
            headerSum.setMinWidth(MonthlyEmployeeAttendanceUtil.SUM_WIDTH);
            headerSum.setMaxWidth(MonthlyEmployeeAttendanceUtil.SUM_WIDTH);
            headerSum.setAlignment(Pos.BOTTOM_CENTER);
            headerSum.setText("Σ");
            monthlyAttendanceHeader.getChildren().add(headerSum);

            // These header icons and the holiday hours header follow the sum column in a fixed
            // order that the rows from createEmployeeRow are laid out against.
            monthlyAttendanceHeader.getChildren().add(MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader(WorkTimeType.WORK_TIME_CONFIRMED));
            monthlyAttendanceHeader.getChildren().add(MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader(WorkTimeType.VACATION_LEAVE));
            monthlyAttendanceHeader.getChildren().add(MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader(WorkTimeType.SICK_LEAVE));
            monthlyAttendanceHeader.getChildren().add(MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader(WorkTimeType.MATERNITY_LEAVE));
            monthlyAttendanceHeader.getChildren().add(MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader(WorkTimeType.HEALTH_CARE_LEAVE));
            monthlyAttendanceHeader.getChildren().add(MonthlyEmployeeAttendanceUtil.getHolidayHoursHeader());
            monthlyAttendanceContent.getChildren().clear();
            // After the day loop cal is on the last day of the month; that calendar is what each
            // row receives.
            for (EmployeeAttendanceDto att : get.getValue().getAttendanceData()) {
                monthlyAttendanceContent.getChildren().add(MonthlyEmployeeAttendanceUtil.createEmployeeRow(att, cal, holidaysOfMonth, weekendDaysOfMonth, false, parentContainer));
            }
        });
    }

    /**
     * Opens the employee type history from the loaded employee and reloads the whole overview when
     * it closes, since the current type may have changed.
     */
    private void openEmployeeTypeHistory() {
        EmployeeTypeHistoryPresenter employeeTypeHistoryPresenter = new EmployeeTypeHistoryPresenter();
        employeeTypeHistoryPresenter.setEmployeeTypeHistories(employee.getEmployeeTypeHistories());
        employeeTypeHistoryPresenter.setAfterCloseListener(event -> refresh());
        employeeTypeHistoryPresenter.attachToView(parentContainer);
    }

    /**
     * Opens the stored hours history for the loaded employee's guid; nothing is reloaded
     * afterwards.
     */
    private void openEmployeeStoredHoursHistory() {
        EmployeeStoredHoursHistoryPresenter presenter = new EmployeeStoredHoursHistoryPresenter();
        presenter.setEmployee(employee.getGuid());
        presenter.attachToView(parentContainer);
    }

    /**
     * Opens the working leave history for the loaded employee's guid; nothing is reloaded
     * afterwards.
     */
    private void openWorkingLeaveHistory() {
        EmployeeWorkingLeaveHistoryPresenter presenter = new EmployeeWorkingLeaveHistoryPresenter();
        presenter.setEmployee(employee.getGuid());
        presenter.attachToView(parentContainer);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("employeeUC");
    }

    /**
     * Entry point for showing an employee: stores the guid, makes employment info edits reload
     * only the current employment, then starts the full load. The card actions call it again to
     * reload after a change.
     */
    public void setEmployee(UUID guid) {
        this.guid = guid;
        employmentInfoView.setAfterUpdateCallback(this::refreshCurrentEmployment);
        refresh();
    }

    /**
     * Loads the employee with all related lists in one request and redraws everything in the
     * handler. employee is assigned first because the generic fields, updateFields and
     * refreshCurrentEmployment all read it.
     */
    private void refresh() {
        GetEmployeeDto get = new GetEmployeeDto(guid.toString());
        get.asyncWithHandler(event -> {
            EmployeeDtoResponse response = get.getValue();
            employee = response.getEmployee();

            // On the first response the layout is built asynchronously by setupGenericData, which
            // then fills the values itself; later responses only update the values of the existing
            // inputs.
            if (genericFieldsSet && genericDataLoaded) {
                updateGenericFields();
            } else if (!genericFieldsSet) {
                setupGenericData();
            }

            genericDataLoaded = true;

            employments.clear();
            employments.addAll(response.getEmployments());
            engageFilterForEmployments();
            bankAccounts.clear();
            bankAccounts.addAll(response.getBankAccounts());
            engageFilterForBankAccounts();
            // Work times go through setWorkTimes so they are sorted and given edit buttons before
            // the null-date filter is applied.
            setWorkTimes(response.getWorkTimes());
            engageFilterForWorkTimes();
            vacationApplicationResults.clear();
            vacationApplicationResults.addAll(response.getVacationApplicationResults());
            workPlansResults.clear();
            workPlansResults.addAll(response.getWorkPlans());
            // workFreeDays must be replaced before refreshMonthlyAttendance, which reads it when
            // its own request completes.
            workFreeDays = response.getWorkFreeDays();
            updateFields();
            refreshMonthlyAttendance();
            refreshCurrentEmployment();
        });
    }

    /**
     * Fetches the current employment on its own and hands it to the employment info view; it reads
     * employee's guid, so a first employee response must already be in place.
     */
    private void refreshCurrentEmployment() {
        GetCurrentEmployment get = new GetCurrentEmployment(guid.toString());
        get.asyncWithHandler(event -> {
            employmentInfoView.setData(employee.getGuid(), get.getValue().getCurrentEmployment(), parentContainer);
        });
    }

    /**
     * Reapplies a pass-all predicate so the filtered view re-evaluates the refilled list.
     */
    private void engageFilterForEmployments() {
        employmentsFilteredData.setPredicate(employment -> true);
    }

    private void engageFilterForBankAccounts() {
        bankAccountsFilteredData.setPredicate(bankAccount -> true);
    }

    /**
     * Hides work times without a date, which could not be shown in the date column.
     */
    private void engageFilterForWorkTimes() {
        workTimesFilteredData.setPredicate(workTime -> {
            if (workTime.getEntity().getDate() == null) {
                return false;
            }
            return true;
        });
    }

    /**
     * Sorts the given list in place with the latest start time first, then wraps each entry in a
     * row holder. Only entries of type WORK_TIME whose confirmed value is null get an edit button;
     * every other row is created without one.
     */
    @SuppressWarnings("unchecked")
    private void setWorkTimes(List<WorkTimeSimpleDto> workTimeDtos) {
        workTimeDtos.sort((o1, o2) -> o2.getStartTime().compareTo(o1.getStartTime()));
        workTimes.clear();
        for (WorkTimeSimpleDto wt : workTimeDtos) {
            // The raw holder type is what needs the unchecked suppression on this method.
            ActionableDtoRowHolder holder;
            if (wt.getConfirmed() == null && wt.getWorkTimeType().equals(WorkTimeType.WORK_TIME)) {
                JFXButton editBtn = Components.buttonEditUser();
                editBtn.setOnAction(event -> showEditWorkTime(wt));
                holder = ActionableDtoRowHolder.create(wt, editBtn);
            } else {
                holder = ActionableDtoRowHolder.create(wt);
            }
            workTimes.add(holder);
        }
    }

    /**
     * Opens the work time editor for this entry's guid and reloads the overview after an edit; an
     * add reported by the editor does nothing here.
     */
    private void showEditWorkTime(WorkTimeSimpleDto workTime) {
        EditWorkTimePresenter editWorkTimePresenter = new EditWorkTimePresenter();
        editWorkTimePresenter.setWorkTime(workTime.getGuid());
        editWorkTimePresenter.setActionListener(new ActionListener() {
            @Override
            public void added(Object element) {
            }

            @Override
            public void edited() {
                EmployeeOverviewPresenter.this.refresh();
            }
        });
        editWorkTimePresenter.attachToView(parentContainer);
    }

    /**
     * Copies the loaded employee into the labels, turning nulls into empty text, mapping gender,
     * type and active flags through StringConvert and Lbl, and country codes into country names.
     * It then rebuilds the custom fields and swaps the card button.
     */
    private void updateFields() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd. MM. yyyy");

        firstName.setText(employee.getFirstName() != null ? employee.getFirstName() + "" : "");
        lastName.setText(employee.getLastName() != null ? employee.getLastName() + "" : "");
        identification.setText(employee.getIdentification() != null ? employee.getIdentification() + "" : "");
        identificationNumber.setText(employee.getIdentificationNumber() != null ? employee.getIdentificationNumber() + "" : "");
        taxCode.setText(employee.getDavcna() != null ? employee.getDavcna() + "" : "");
        gender.setText(employee.getGender() != null ? StringConvert.fromGender(employee.getGender()) + "" : "");
        employeeType.setText(employee.getCurrentEmployeeType() != null ? StringConvert.fromEmployeeType(employee.getCurrentEmployeeType()) + "" : "");
        active.setText(employee.getActive() != null ? Lbl.forKey(employee.getActive()) + "" : "");
        citizenship.setText(employee.getCitizenship() != null ? AddressUtil.getCountryForCode(employee.getCitizenship()) + "" : "");
        countryOfLiving.setText(employee.getCountryOfLiving() != null ? AddressUtil.getCountryForCode(employee.getCountryOfLiving()) + "" : "");
        countryOfResidence.setText(employee.getCountryOfResidence() != null ? AddressUtil.getCountryForCode(employee.getCountryOfResidence()) + "" : "");
        phone.setText(employee.getTelefon() != null ? employee.getTelefon() + "" : "");
        email.setText(employee.getMail() != null ? employee.getMail() + "" : "");
        contact1.setText(employee.getKontakt1() != null ? employee.getKontakt1() + "" : "");
        contact2.setText(employee.getKontakt2() != null ? employee.getKontakt2() + "" : "");
        card.setText(employee.getCardCodes());
        // address
        address.setAddress(employee);

        // temp address
        tempAddress.setAddress(employee.getTemporaryAddress());

        customFieldsContainer.getChildren().clear();

        // The title splitter is only added when there is at least one custom field, so an employee
        // without custom fields shows an empty box.
        if (employee.getObjectCustomFields().size() > 0) {
            customFieldsContainer.getChildren().add(customFieldsTitle);
            CustomFieldUtil.createViewableCustomFields(employee.getObjectCustomFields(), customFieldsContainer);
        }

        showCorrectCardButton();

    }

    /**
     * Pushes the employee's native and reverse row entries into the inputs held by holder; the
     * guard skips this until both the layout and an employee response are present.
     */
    private void updateGenericFields() {
        if (genericDataLoaded && genericFieldsSet) {
            PresetFieldHolder presetFieldHolder = new PresetFieldHolder();
            presetFieldHolder.setEmployee(employee);
            GenericDataUtil.updateViewableGenericEntityInputs(holder, employee.getNativeRowEntries(), employee.getReverseRowEntries());
        }
    }

    /**
     * Takes an ActionEvent, matching an FXML action handler; opens the employee editor and reloads
     * the overview after either an add or an edit.
     */
    public void editEmployee(ActionEvent actionEvent) {
        editEmployeePresenter = new EditEmployeePresenter();
        editEmployeePresenter.setEmployee(employee.getGuid());
        editEmployeePresenter.setActionListener(new ActionListener<EmployeeDto>() {
            @Override
            public void added(EmployeeDto addedEmployee) {
                EmployeeOverviewPresenter.this.refresh();
            }

            @Override
            public void edited() {
                EmployeeOverviewPresenter.this.refresh();
            }
        });
        editEmployeePresenter.attachToView(parentContainer);
    }

    /**
     * Opens the read-only work time overview for the given guid and reloads everything when it
     * closes.
     */
    private void showWorkTimeOverview(UUID guid) {
        WorkTimeOverviewPresenter workTimeOverviewPresenter = new WorkTimeOverviewPresenter();
        workTimeOverviewPresenter.setWorkTime(guid);
        workTimeOverviewPresenter.setAfterCloseListener(event -> refresh());
        workTimeOverviewPresenter.attachToView(parentContainer);
    }

    /**
     * Loads the employee's card first so the attach dialog can start with it, then opens the
     * dialog with the employee fixed. A successful attach reloads through setEmployee and shows a
     * snackbar; an edit event does nothing.
     */
    public void attachCard() {
        GetEmployeeCard getCard = new GetEmployeeCard(employee.getGuid().toString());
        getCard.asyncWithHandler(event -> {
            AttachEmployeeCardPresenter attachEmployeeCardPresenter = new AttachEmployeeCardPresenter();
            // The dialog receives simple mapped copies from DtoDozer rather than the loaded DTOs.
            attachEmployeeCardPresenter.setData(DtoDozer.mapSimple(employee), DtoDozer.mapSimple(getCard.getValue().getCard()));
            attachEmployeeCardPresenter.freezeEmployee(true);
            attachEmployeeCardPresenter.setActionListener(new AttachPersonCardListener() {
                @Override
                public void edited() {
                    //nothing
                }

                @Override
                public void added(ActiveCardDto activeCard) {
                    EmployeeOverviewPresenter.this.setEmployee(EmployeeOverviewPresenter.this.guid);
                    Components.showSnackbar(Lbl.forKey("infoCardUpdated"));

                }
            });
            attachEmployeeCardPresenter.attachToView(parentContainer);

        });
    }

    /**
     * Asks for confirmation first; only OK removes the card, after which the prompt is closed.
     */
    public void removeCard() {
        ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
        presenter.setTitle(Lbl.forKey("confirmation"));
        presenter.setContent(Lbl.forKey("confirmRemoveCard"));
        presenter.setOkClicked(event -> {
            removeActiveCard();
            presenter.closeView();
        });
        presenter.attachToView(parentContainer);
    }

    /**
     * Removes the active card for the loaded employee, then reloads the whole overview and shows
     * the same snackbar as attaching.
     */
    private void removeActiveCard() {
        RemoveActiveCard removeCard = new RemoveActiveCard(employee.getGuid());
        removeCard.asyncWithHandler(event -> {
            setEmployee(guid);
            Components.showSnackbar(Lbl.forKey("infoCardUpdated"));
        });
    }

    /**
     * Both buttons are removed before one is added, so the holder ends up with exactly one card
     * button and repeated calls never add duplicates.
     */
    private void showCorrectCardButton() {
        bttnHolder.getChildren().remove(attachCardBtn);
        bttnHolder.getChildren().remove(removeCardBtn);
        if (CardUtilDto.hasActiveCard(employee)) {
            bttnHolder.getChildren().add(removeCardBtn);
        } else {
            bttnHolder.getChildren().add(attachCardBtn);
        }
    }

    /**
     * Moves the attendance month back by one; Calendar.add keeps the day within range, so from the
     * 31st of March it lands on the last day of February. The grid follows through the picker
     * selection.
     */
    public void monthBefore(ActionEvent actionEvent) {
        currentDate.add(Calendar.MONTH, -1);
        updateComboboxes();
    }

    /**
     * Moves the attendance month forward by one; the grid reloads through the picker selection, as
     * with monthBefore.
     */
    public void monthAfter(ActionEvent actionEvent) {
        currentDate.add(Calendar.MONTH, 1);
        updateComboboxes();
    }

    /**
     * Resets the attendance month to the current system time, then syncs the pickers to it.
     */
    public void currentMonth(ActionEvent actionEvent) {
        currentDate.setTimeInMillis(System.currentTimeMillis());
        updateComboboxes();
    }
}
