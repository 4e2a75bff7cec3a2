/*
 * A screen for work-time settings: it loads a SettingsWorkTimeDto asynchronously, fills the rate,
 * hour and minute, precedence and rounding inputs, and builds a table of work plans with remove
 * buttons. cachedSettings is the shared state, and it stays null until the load handler runs, so
 * setSettings, updateOpeningTimes, attachValues and addWorkPlanClicked all depend on the load
 * having finished. Adding or removing a work plan changes the cached list directly and rebuilds
 * the table, and these changes reach the server only when save is clicked. Saving writes the
 * inputs back into the same DTO, sends it, runs a module settings sync, and then replaces the
 * cache with the returned settings.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.worktimes;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.ResourceBundle;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import solutions.lunalabs.blagajna.base.nastavitve.AbstractSettingsPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.worktimes.workplan.EditSettingsWorkPlanPresenter;
import solutions.lunalabs.blagajna.infrastructure.adapters.LocalTimeColumnCallBack;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSettingsWorkTime;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateSettingsWorkTime;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation.SyncModuleSettings;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkPlanDto;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkTimeDto;
import solutions.lunalabs.hermes.utils.NumbersUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class WorkTimesSettingsPresenter extends AbstractSettingsPresenter {

    @FXML
    private HorizontalTextInput weekendRate;
    @FXML
    private HorizontalTextInput holidayRate;
    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> comboBoxPrecedence;
    @FXML
    private HorizontalTextInput defaultHoursPerDay;
    @FXML
    private HorizontalTextInput autoFinishTime;
    @FXML
    private HorizontalTextInput startHour;
    @FXML
    private HorizontalTextInput startMin;
    @FXML
    private HorizontalTextInput nightStartHour;
    @FXML
    private HorizontalTextInput nightStartMin;
    @FXML
    private HorizontalTextInput nightEndHour;
    @FXML
    private HorizontalTextInput nightEndMin;
    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> comboBoxStartRoundToMin;
    @FXML
    private HorizontalComboboxDtoInput<SimpleDtoString> comboBoxStopRoundToMin;
    @FXML
    private HorizontalCheckboxDtoInput allowEditStartEndTime;
    @FXML
    private TableView<ActionableDtoRowHolder<SettingsWorkPlanDto>> tableWorkPlans;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SettingsWorkPlanDto>, String> colWPWeekDay;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SettingsWorkPlanDto>, LocalTime> colWPStartTime;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SettingsWorkPlanDto>, LocalTime> colWPEndTime;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SettingsWorkPlanDto>, JFXButton> colWPRemove;
    @FXML
    private JFXButton save;

    /**
     * The list behind the table; setSettings creates it, so it is null before the first load.
     */
    private ObservableList<ActionableDtoRowHolder<SettingsWorkPlanDto>> workPlans;
    /**
     * Uses an always-true predicate and is wrapped in a SortedList before it is handed to the
     * table.
     */
    private FilteredList<ActionableDtoRowHolder<SettingsWorkPlanDto>> workPlansFilteredData;

    /**
     * The single settings object that every load, edit and save reads or writes.
     */
    private SettingsWorkTimeDto cachedSettings;


    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // One callback formats both time columns as hours and minutes, for example 08:30.
        LocalTimeColumnCallBack<ActionableDtoRowHolder<SettingsWorkPlanDto>> timeColumnCallback = new LocalTimeColumnCallBack<>("HH:mm");

        colWPWeekDay.setCellValueFactory(cellData -> new SimpleStringProperty(StringConvert.fromWeekdayCalendar(cellData.getValue().getEntity().getDayOfWeek())));

        colWPStartTime.setCellFactory(timeColumnCallback);
        colWPStartTime.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getEntity().getStartTime()));

        colWPEndTime.setCellFactory(timeColumnCallback);
        colWPEndTime.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getEntity().getEndTime()));

        // PropertyValueFactory reads the holder's "button" property, which puts each row's remove
        // button in the cell.
        colWPRemove.setCellValueFactory(new PropertyValueFactory<>("button"));

        comboBoxPrecedence.setObjectToRepresentedName(SimpleDtoString::getValue);
        setupComboboxPrecedence();
        setupComboboxRoundToMin();

        FormattingUtil.numericDecimalFormatter(weekendRate);
        FormattingUtil.numericDecimalFormatter(holidayRate);

        // Loads asynchronously; the handler stores the result and only then fills the inputs and
        // the table.
        GetSettingsWorkTime get = new GetSettingsWorkTime();
        get.asyncWithHandler(event -> {
            cachedSettings = get.getValue().getSettingsWorkTime();
            setSettings();
        });

        setFocus(save);
    }

    private void setupComboboxPrecedence() {
        // The items hold the converted display strings, not the raw "HOLIDAY"/"WEEKEND" codes;
        // setSettings and attachValues convert between the two forms.
        comboBoxPrecedence.replaceContent(
                Arrays.asList(
                        new SimpleDtoString(StringConvert.fromWorkTimePrecedence("HOLIDAY")),
                        new SimpleDtoString(StringConvert.fromWorkTimePrecedence("WEEKEND"))
                ),
                false
        );
    }

    private void setupComboboxRoundToMin() {
        configureRoundingCombobox(comboBoxStartRoundToMin);
        configureRoundingCombobox(comboBoxStopRoundToMin);
    }

    private void configureRoundingCombobox(HorizontalComboboxDtoInput<SimpleDtoString> comboBox) {
        // The value "0" is shown as the "without rounding" label, and every other value is shown
        // as its number.
        comboBox.setObjectToRepresentedName(e -> e.getValue().equals("0") ?
                Lbl.forKey("withoutRounding") : e.getValue()
        );
        comboBox.replaceContent(
                Arrays.asList(
                        new SimpleDtoString("60"),
                        new SimpleDtoString("30"),
                        new SimpleDtoString("15"),
                        new SimpleDtoString("10"),
                        new SimpleDtoString("5"),
                        new SimpleDtoString("3"),
                        new SimpleDtoString("2"),
                        new SimpleDtoString("1"),
                        new SimpleDtoString("0")
                ),
                false
        );
        // "0" is the default selection until loaded settings replace it.
        comboBox.setSelectedItem(new SimpleDtoString("0"));
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("workTimesSettingsUC");
    }

    /**
     * Rebuilds every row from the cached list each time it runs. Each remove button captures its
     * own DTO, removes it from the cached list and rebuilds the table again.
     */
    private void updateOpeningTimes() {
        workPlans.clear();
        for(SettingsWorkPlanDto workPlanDto: cachedSettings.getWorkPlans()){
            ActionableDtoRowHolder<SettingsWorkPlanDto> holder = ActionableDtoRowHolder.create(workPlanDto, Components.buttonRemove());

            holder.getButton().setOnAction(event -> {
                cachedSettings.getWorkPlans().remove(workPlanDto);
                updateOpeningTimes();
            });

            workPlans.add(holder);
        }
    }

    public void saveClicked(ActionEvent actionEvent) {
        // Validation comes first, then attachValues; if it returns false, an error snackbar is
        // shown and nothing is sent.
        if(!validateFields(this)) return;
        if(attachValues()){
            UpdateSettingsWorkTime update = new UpdateSettingsWorkTime(cachedSettings);

            // The sync starts only after the update finishes. The success snackbar, the cache
            // replacement and notifyAboutChange all wait for the sync handler.
            update.asyncWithHandler(workerEvent -> new SyncModuleSettings().asyncWithHandler(syncEvent -> {
                Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
                cachedSettings = update.getValue().getSettingsWorkTime();

                notifyAboutChange();
            }));
        }
        else{
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
        }
    }

    /**
     * Copies cachedSettings into the inputs and recreates the table's list chain, so it must run
     * after the load has set the cache.
     */
    private void setSettings(){
        if(cachedSettings.getWeekendRate() != null)
            weekendRate.setText(FormattingUtil.fromDoubleToString2(cachedSettings.getWeekendRate()));
        if(cachedSettings.getHolidayRate() != null)
            holidayRate.setText(FormattingUtil.fromDoubleToString2(cachedSettings.getHolidayRate()));
        if(StringUtils.notEmpty(cachedSettings.getPrecedence()))
        {
            // Selects the item whose display value equals the converted stored code; if nothing
            // matches, the current selection stays.
            comboBoxPrecedence.getItems().stream().filter(pv ->
                    (pv instanceof SimpleDtoString && ((SimpleDtoString) pv).getValue()!= null &&
                                    ((SimpleDtoString) pv).getValue().equals(StringConvert.fromWorkTimePrecedence(cachedSettings.getPrecedence()))))
                    .findFirst().ifPresent(pv -> comboBoxPrecedence.setSelectedItem(pv));
        }
        // Unlike the rates and the auto-finish time, this value is written without a null check.
        defaultHoursPerDay.setText(FormattingUtil.fromDoubleToString2(cachedSettings.getDefaultHoursPerDay()));
        if(cachedSettings.getAutoFinishTime() != null)
            autoFinishTime.setText(FormattingUtil.fromDoubleToString2(cachedSettings.getAutoFinishTime()));
        // String concatenation turns each stored number into the input's text.
        startHour.setText("" + cachedSettings.getStartHour());
        startMin.setText("" + cachedSettings.getStartMinute());
        nightStartHour.setText("" + cachedSettings.getNightStartHour());
        nightStartMin.setText("" + cachedSettings.getNightStartMinute());
        nightEndHour.setText("" + cachedSettings.getNightEndHour());
        nightEndMin.setText("" + cachedSettings.getNightEndMinute());
        // The stored minutes are turned into a matching item by their string form, for example 15
        // becomes "15".
        comboBoxStartRoundToMin.setSelectedItem(new SimpleDtoString(NumbersUtil.toString(cachedSettings.getRoundStartToMinutes())));
        comboBoxStopRoundToMin.setSelectedItem(new SimpleDtoString(NumbersUtil.toString(cachedSettings.getRoundStopToMinutes())));
        allowEditStartEndTime.setSelected(cachedSettings.getAllowEditStartEndTime());

        workPlans = FXCollections.observableArrayList();
        workPlansFilteredData = new FilteredList<>(workPlans, p -> true);
        SortedList<ActionableDtoRowHolder<SettingsWorkPlanDto>> sortedData = new SortedList<>(workPlansFilteredData);
        tableWorkPlans.setItems(sortedData);
        updateOpeningTimes();

        save.setText(Lbl.forKey("saveUC"));
    }

    /**
     * Any exception thrown while reading the inputs is passed to ErrorHandler and gives false.
     * Values written before the failing input stay in cachedSettings.
     */
    private Boolean attachValues() {
        try {
            cachedSettings.setWeekendRate(FormattingUtil.fromStringToDouble2(weekendRate.getText()));
            cachedSettings.setHolidayRate(FormattingUtil.fromStringToDouble2(holidayRate.getText()));
            cachedSettings.setDefaultHoursPerDay(FormattingUtil.fromStringToDouble2(defaultHoursPerDay.getText()));
            cachedSettings.setAutoFinishTime(FormattingUtil.fromStringToDouble2(autoFinishTime.getText()));
            cachedSettings.setStartHour(startHour.getInteger());
            cachedSettings.setStartMinute(startMin.getInteger());
            cachedSettings.setNightStartHour(nightStartHour.getInteger());
            cachedSettings.setNightStartMinute(nightStartMin.getInteger());
            cachedSettings.setNightEndHour(nightEndHour.getInteger());
            cachedSettings.setNightEndMinute(nightEndMin.getInteger());
            cachedSettings.setAllowEditStartEndTime(allowEditStartEndTime.isSelected());
        } catch (Exception e) {
            ErrorHandler.handle(e);
            return false;
        }

        // These reads run outside the try block. The display text is converted back to the stored
        // precedence code, and the rounding text is parsed back to an integer, for example "30"
        // becomes 30.
        cachedSettings.setPrecedence(StringConvert.toWorkTimePrecedence(comboBoxPrecedence.getSelectedObject().getValue()));
        cachedSettings.setRoundStartToMinutes(NumbersUtil.toInteger(comboBoxStartRoundToMin.getSelectedObject().getValue()));
        cachedSettings.setRoundStopToMinutes(NumbersUtil.toInteger(comboBoxStopRoundToMin.getSelectedObject().getValue()));

        return true;
    }

    /**
     * Opens the work-plan editor. Only added does anything here: it appends the plan to the cached
     * list and rebuilds the table, while edited is left empty.
     */
    public void addWorkPlanClicked(ActionEvent actionEvent) {
        EditSettingsWorkPlanPresenter editWorkPlanPresenter = new EditSettingsWorkPlanPresenter();
        editWorkPlanPresenter.setActionListener(new ActionListener<SettingsWorkPlanDto>() {
            @Override
            public void edited() {

            }

            @Override
            public void added(SettingsWorkPlanDto element) {
                cachedSettings.getWorkPlans().add(element);
                updateOpeningTimes();
            }
        });
        editWorkPlanPresenter.attachToView(getContainer());
    }

}
