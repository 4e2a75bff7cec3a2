/*
 * Popup presenter for viewing and editing one day's entry of an employee's work time balance
 * sheet. setEntry binds the entry DTO and fills two column sets: editable current hours and
 * read-only original ("org") hours. Each edit is written straight into the entry, may set its
 * edited flag, and calls refreshSum, which redraws the day summary and notifies the caller's
 * listener. The revert and level-out buttons rewrite the entry, then reload the fields from it.
 * setEntry must run before any handler or showWorkTimes, since they all read the stored entry,
 * employee and listener.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet.wtbsdayentrydetails;

import com.jfoenix.controls.JFXButton;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.employees.monthlyemployeeattendance.worktimeslist.WorkTimesListPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet.WTBSUtil;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.EventListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewSubtitle;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class WtbsDayEntryDetailsPresenter extends CloseablePresenter {

    /**
     * Root pane of the popup, returned by getContainer so the base presenter can attach and close
     * it.
     */
    @FXML
    private PopupContainer container;

    @FXML
    private ViewTitle titleEmployee;

    @FXML
    private ViewSubtitle titleDate;

    @FXML
    private LabelDisplay summaryExplain;

    @FXML
    private LabelDisplay summary;

    /**
     * Editable current values; each input's text-change handler writes its value back into the
     * matching entry property.
     */
    @FXML
    private HorizontalTextDtoInput requiredHoursForTheDay;

    @FXML
    private HorizontalTextDtoInput workedRegularHours;

    @FXML
    private HorizontalTextDtoInput paidOvertimeHours;

    @FXML
    private HorizontalTextDtoInput vacationHours;

    @FXML
    private HorizontalTextDtoInput sickLeaveHours;

    @FXML
    private HorizontalTextDtoInput healthCareLeaveHours;

    @FXML
    private HorizontalTextDtoInput maternityLeaveHours;

    @FXML
    private HorizontalTextDtoInput holidayHours;

    @FXML
    private HorizontalTextDtoInput toStorage;

    @FXML
    private HorizontalTextDtoInput fromStorage;

    /**
     * Button that runs WTBSUtil.levelOutEntry on the entry and reloads the editable fields.
     */
    @FXML
    private JFXButton levelOut;

    /**
     * Original values, filled once in setEntry from the entry's org getters and never written
     * back.
     */
    @FXML
    private HorizontalTextDtoInput orgRequiredHoursForTheDay;

    @FXML
    private HorizontalTextDtoInput orgWorkedRegularHours;

    @FXML
    private HorizontalTextDtoInput orgPaidOvertimeHours;

    @FXML
    private HorizontalTextDtoInput orgVacationHours;

    @FXML
    private HorizontalTextDtoInput orgSickLeaveHours;

    @FXML
    private HorizontalTextDtoInput orgHealthCareLeaveHours;

    @FXML
    private HorizontalTextDtoInput orgMaternityLeaveHours;

    @FXML
    private HorizontalTextDtoInput orgHolidayHours;

    @FXML
    private HorizontalTextDtoInput orgToStorage;

    @FXML
    private HorizontalTextDtoInput orgFromStorage;

    /**
     * Button that copies every org value back into the current values and clears the edited flag.
     */
    @FXML
    private JFXButton revert;

    /**
     * The caller's DTO, held by reference, so every edit made here is visible to the caller at
     * once; there is no separate save step.
     */
    private WtbsLineEntryDataDto entry;

    private EmployeeSimpleDto employee;
    /**
     * Called from refreshSum after every change, so the caller can react to the entry's new
     * values; it must not be null because setEntry already calls refreshSum.
     */
    private EventListener valueChangeListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {

        Components.attachImage(levelOut, Components.levelOut, 30.0, 30.0);

        setFocus(requiredHoursForTheDay.getTextField());
    }

    /**
     * Binds the popup to one day; a null entry is rejected at once, while employee and listener
     * are used without a check.
     */
    public void setEntry(final WtbsLineEntryDataDto entry, EmployeeSimpleDto employee, EventListener valueChangeListener) {

        if (entry == null) {
            throw new IllegalArgumentException("Entry for the day should not be null!");
        }

        this.entry = entry;
        this.employee = employee;
        this.valueChangeListener = valueChangeListener;

        titleEmployee.setLabel(StringUtils.getPersonName(employee));
        titleDate.setLabel(DateTimeUtil.formatDate(entry.getDate()));

        // Limits these inputs to decimal text, with the 2 and 5 arguments passed to
        // FormattingUtil.decimalFormatter.
        FormattingUtil.decimalFormatter(requiredHoursForTheDay, 2, 5);
        FormattingUtil.decimalFormatter(workedRegularHours, 2, 5);
        FormattingUtil.decimalFormatter(paidOvertimeHours, 2, 5);
        FormattingUtil.decimalFormatter(holidayHours, 2, 5);
        FormattingUtil.decimalFormatter(toStorage, 2, 5);
        FormattingUtil.decimalFormatter(fromStorage, 2, 5);

        // Fields are filled before the text-change handlers below are attached, so this first load
        // cannot set the edited flag or rewrite the entry.
        loadCurrentData();

        // Draws the initial summary and also fires the value-change listener once, before the user
        // has changed anything.
        refreshSum();

        orgRequiredHoursForTheDay.setText(DecimalUtil.formatBigDecimal(entry.getOrgRequiredHoursForTheDay(), 2));
        orgWorkedRegularHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgWorkedRegularHours(), 2));
        orgPaidOvertimeHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgPaidOvertimeHours(), 2));
        orgVacationHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgVacationHours(), 2));
        orgSickLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgSickLeaveHours(), 2));
        orgHealthCareLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgHealthCareLeaveHours(), 2));
        orgMaternityLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgMaternityLeaveHours(), 2));
        orgHolidayHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgHolidayHours(), 2));
        orgToStorage.setText(DecimalUtil.formatBigDecimal(entry.getOrgToStorage(), 2));
        orgFromStorage.setText(DecimalUtil.formatBigDecimal(entry.getOrgFromStorage(), 2));

        // Each handler follows the same four steps, repeated for all ten editable inputs: replace
        // empty text with zero, set the edited flag on the first real difference, store the parsed
        // value, refresh the summary.
        requiredHoursForTheDay.setOnTextChange(event -> {

            // An emptied field is rewritten as zero text (for example "0.00"), so the entry
            // receives zero rather than an empty value.
            if (requiredHoursForTheDay.getText().isEmpty()) {
                requiredHoursForTheDay.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            // The flag is only ever set here, never cleared. Typing 8 over a stored 8.00 leaves it
            // unset because compareTo ignores scale. Changing a value and then typing the original
            // back still leaves it set; only revert clears it.
            if(!entry.isEdited() && requiredHoursForTheDay.getBigDecimalNoThrow().compareTo(entry.getRequiredHoursForTheDay()) != 0) {
                entry.setEdited(true);
            }
            // The value is stored even when it matches the current one, so the entry always equals
            // what the field shows.
            entry.setRequiredHoursForTheDay(requiredHoursForTheDay.getBigDecimalNoThrow());
            refreshSum();
        });

        workedRegularHours.setOnTextChange(event -> {

            if (workedRegularHours.getText().isEmpty()) {
                workedRegularHours.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && workedRegularHours.getBigDecimalNoThrow().compareTo(entry.getWorkedRegularHours()) != 0) {
                entry.setEdited(true);
            }
            entry.setWorkedRegularHours(workedRegularHours.getBigDecimalNoThrow());
            refreshSum();
        });

        paidOvertimeHours.setOnTextChange(event -> {

            if (paidOvertimeHours.getText().isEmpty()) {
                paidOvertimeHours.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && paidOvertimeHours.getBigDecimalNoThrow().compareTo(entry.getPaidOvertimeHours()) != 0) {
                entry.setEdited(true);
            }
            entry.setPaidOvertimeHours(paidOvertimeHours.getBigDecimalNoThrow());
            refreshSum();
        });

        vacationHours.setOnTextChange(event -> {

            if (vacationHours.getText().isEmpty()) {
                vacationHours.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && vacationHours.getBigDecimalNoThrow().compareTo(entry.getVacationHours()) != 0) {
                entry.setEdited(true);
            }
            entry.setVacationHours(vacationHours.getBigDecimalNoThrow());
            refreshSum();
        });

        sickLeaveHours.setOnTextChange(event -> {

            if (sickLeaveHours.getText().isEmpty()) {
                sickLeaveHours.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && sickLeaveHours.getBigDecimalNoThrow().compareTo(entry.getSickLeaveHours()) != 0) {
                entry.setEdited(true);
            }
            entry.setSickLeaveHours(sickLeaveHours.getBigDecimalNoThrow());
            refreshSum();
        });

        healthCareLeaveHours.setOnTextChange(event -> {

            if (healthCareLeaveHours.getText().isEmpty()) {
                healthCareLeaveHours.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && healthCareLeaveHours.getBigDecimalNoThrow().compareTo(entry.getHealthCareLeaveHours()) != 0) {
                entry.setEdited(true);
            }
            entry.setHealthCareLeaveHours(healthCareLeaveHours.getBigDecimalNoThrow());
            refreshSum();
        });

        maternityLeaveHours.setOnTextChange(event -> {

            if (maternityLeaveHours.getText().isEmpty()) {
                maternityLeaveHours.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && maternityLeaveHours.getBigDecimalNoThrow().compareTo(entry.getMaternityLeaveHours()) != 0) {
                entry.setEdited(true);
            }
            entry.setMaternityLeaveHours(maternityLeaveHours.getBigDecimalNoThrow());
            refreshSum();
        });

        holidayHours.setOnTextChange(event -> {

            if (holidayHours.getText().isEmpty()) {
                holidayHours.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && holidayHours.getBigDecimalNoThrow().compareTo(entry.getHolidayHours()) != 0) {
                entry.setEdited(true);
            }
            entry.setHolidayHours(holidayHours.getBigDecimalNoThrow());
            refreshSum();
        });

        toStorage.setOnTextChange(event -> {

            if (toStorage.getText().isEmpty()) {
                toStorage.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && toStorage.getBigDecimalNoThrow().compareTo(entry.getToStorage()) != 0) {
                entry.setEdited(true);
            }
            entry.setToStorage(toStorage.getBigDecimalNoThrow());
            refreshSum();
        });

        fromStorage.setOnTextChange(event -> {

            if (fromStorage.getText().isEmpty()) {
                fromStorage.setText(DecimalUtil.formatBigDecimal(BigDecimal.ZERO, 2));
            }

            if(!entry.isEdited() && fromStorage.getBigDecimalNoThrow().compareTo(entry.getFromStorage()) != 0) {
                entry.setEdited(true);
            }
            entry.setFromStorage(fromStorage.getBigDecimalNoThrow());
            refreshSum();
        });

        // Restores the original values and clears the edited flag
        revert.setOnAction(event -> {

            entry.setToStorage(entry.getOrgToStorage());
            entry.setFromStorage(entry.getOrgFromStorage());
            entry.setMaternityLeaveHours(entry.getOrgMaternityLeaveHours());
            entry.setHealthCareLeaveHours(entry.getOrgHealthCareLeaveHours());
            entry.setSickLeaveHours(entry.getOrgSickLeaveHours());
            entry.setVacationHours(entry.getOrgVacationHours());
            entry.setPaidOvertimeHours(entry.getOrgPaidOvertimeHours());
            entry.setWorkedRegularHours(entry.getOrgWorkedRegularHours());
            entry.setRequiredHoursForTheDay(entry.getOrgRequiredHoursForTheDay());
            entry.setHolidayHours(entry.getOrgHolidayHours());

            // Cleared before the reload, so if setting the text fires the handlers, each reloaded
            // value equals the entry value and the flag stays cleared.
            entry.setEdited(false);

            // The fields show the restored values, and refreshSum then sends the change to the
            // listener.
            loadCurrentData();
            refreshSum();
        });

        levelOut.setOnAction(event -> {

            // The entry is changed only inside WTBSUtil, so the fields are reloaded from the entry
            // afterwards to show the result.
            WTBSUtil.levelOutEntry(entry);

            loadCurrentData();
            refreshSum();
        });
    }

    /**
     * Writes every current entry value into its editable input as text with two decimals; it never
     * touches the org inputs or the edited flag.
     */
    private void loadCurrentData() {

        requiredHoursForTheDay.setText(DecimalUtil.formatBigDecimal(entry.getRequiredHoursForTheDay(), 2));
        workedRegularHours.setText(DecimalUtil.formatBigDecimal(entry.getWorkedRegularHours(), 2));
        paidOvertimeHours.setText(DecimalUtil.formatBigDecimal(entry.getPaidOvertimeHours(), 2));
        vacationHours.setText(DecimalUtil.formatBigDecimal(entry.getVacationHours(), 2));
        sickLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getSickLeaveHours(), 2));
        healthCareLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getHealthCareLeaveHours(), 2));
        maternityLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getMaternityLeaveHours(), 2));
        holidayHours.setText(DecimalUtil.formatBigDecimal(entry.getHolidayHours(), 2));
        toStorage.setText(DecimalUtil.formatBigDecimal(entry.getToStorage(), 2));
        fromStorage.setText(DecimalUtil.formatBigDecimal(entry.getFromStorage(), 2));
    }

    /**
     * Called after every change, so the summary text and the caller's listener always reflect the
     * entry's latest values.
     */
    private void refreshSum() {

        // The hint text does not depend on the entry, yet it is set again on every refresh along
        // with the computed summary.
        summaryExplain.setText(WTBSUtil.sumForDayHint());
        summary.setText(WTBSUtil.sumForDayExplain(entry));

        // Notifies the caller on every field change, revert and level-out, and once from setEntry.
        valueChangeListener.handle();
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        closeView();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editUC");
    }

    /**
     * Opens the work-times list for this entry's employee and date on top of the parent container;
     * it needs setEntry first, because entry and employee are read here.
     */
    public void showWorkTimes(ActionEvent actionEvent) {

        WorkTimesListPresenter presenter = new WorkTimesListPresenter();
        // The list expects the date in milliseconds, so the entry's date is converted with
        // DateTimeUtil.localDateToMillis before being passed along with the employee's GUID.
        presenter.setData(DateTimeUtil.localDateToMillis(entry.getDate()), employee.getGuid(), true);
        presenter.attachToView(getParentContainer());
    }
}
