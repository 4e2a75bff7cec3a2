/*
 * Shows one day's entry of a work-time balance sheet in a read-only popup. setEntry must run
 * first: it stores the entry and employee, fills the title and subtitle, and writes each hour
 * value into two matching sets of inputs, the plain ones and the org-prefixed ones. It then adds a
 * summary line worked out from the entry. The edit action only closes the popup. showWorkTimes
 * opens the work-times list for the same date and employee, using the state that setEntry stored.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.viewworktimebalancesheet.wtbsdayentryview;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.monthlyemployeeattendance.worktimeslist.WorkTimesListPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet.WTBSUtil;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewSubtitle;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class WtbsDayEntryViewPresenter extends CloseablePresenter {

  @FXML
  private PopupContainer container;

  @FXML
  private ViewTitle titleEmployee;

  @FXML
  private ViewSubtitle titleDate;

  @FXML
  private LabelDisplay summaryExplain, summary;

  @FXML
  private HorizontalTextDtoInput requiredHoursForTheDay, workedRegularHours, paidOvertimeHours,
      vacationHours, sickLeaveHours, healthCareLeaveHours, maternityLeaveHours, holidayHours,
      toStorage, fromStorage, orgRequiredHoursForTheDay, orgWorkedRegularHours, orgPaidOvertimeHours,
      orgVacationHours, orgSickLeaveHours, orgHealthCareLeaveHours, orgMaternityLeaveHours,
      orgHolidayHours, orgToStorage, orgFromStorage;

  /**
   * Both fields are set only by setEntry and read later by showWorkTimes, so they stay null until
   * setEntry has run.
   */
  private WtbsLineEntryDataDto entry;
  private EmployeeSimpleDto employee;

  @Override
  public void initializePresenter(URL location, ResourceBundle resources) {
    // The required-hours input gets focus first when the popup opens.
    setFocus(this.requiredHoursForTheDay);
  }

  public void setEntry(final WtbsLineEntryDataDto entry,
                       EmployeeSimpleDto employee) {
    // The entry is checked up front because every line below reads from it. The employee is not
    // checked here, yet it goes to getPersonName, and showWorkTimes calls getGuid on it.
    if (entry == null) {
      throw new IllegalArgumentException("Entry for the day should not be null!");
    }
    this.entry = entry;
    this.employee = employee;

    this.titleEmployee.setLabel(StringUtils.getPersonName(employee));
    this.titleDate.setLabel(DateTimeUtil.formatDate(entry.getDate()));

    // Each of the twenty values goes through DecimalUtil.formatBigDecimal with the same second
    // argument, 2, so both sets of inputs are formatted the same way.
    this.requiredHoursForTheDay.setText(DecimalUtil.formatBigDecimal(entry.getRequiredHoursForTheDay(), 2));
    this.workedRegularHours.setText(DecimalUtil.formatBigDecimal(entry.getWorkedRegularHours(), 2));
    this.paidOvertimeHours.setText(DecimalUtil.formatBigDecimal(entry.getPaidOvertimeHours(), 2));
    this.vacationHours.setText(DecimalUtil.formatBigDecimal(entry.getVacationHours(), 2));
    this.sickLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getSickLeaveHours(), 2));
    this.healthCareLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getHealthCareLeaveHours(), 2));
    this.maternityLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getMaternityLeaveHours(), 2));
    this.holidayHours.setText(DecimalUtil.formatBigDecimal(entry.getHolidayHours(), 2));
    this.toStorage.setText(DecimalUtil.formatBigDecimal(entry.getToStorage(), 2));
    this.fromStorage.setText(DecimalUtil.formatBigDecimal(entry.getFromStorage(), 2));

    // Each org-prefixed input shows the matching getOrg* value of the entry, in the same order as
    // the block above, so the two sets line up field for field.
    this.orgRequiredHoursForTheDay.setText(DecimalUtil.formatBigDecimal(entry.getOrgRequiredHoursForTheDay(), 2));
    this.orgWorkedRegularHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgWorkedRegularHours(), 2));
    this.orgPaidOvertimeHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgPaidOvertimeHours(), 2));
    this.orgVacationHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgVacationHours(), 2));
    this.orgSickLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgSickLeaveHours(), 2));
    this.orgHealthCareLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgHealthCareLeaveHours(), 2));
    this.orgMaternityLeaveHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgMaternityLeaveHours(), 2));
    this.orgHolidayHours.setText(DecimalUtil.formatBigDecimal(entry.getOrgHolidayHours(), 2));
    this.orgToStorage.setText(DecimalUtil.formatBigDecimal(entry.getOrgToStorage(), 2));
    this.orgFromStorage.setText(DecimalUtil.formatBigDecimal(entry.getOrgFromStorage(), 2));

    // The hint text comes from WTBSUtil and does not depend on the entry, while the summary text
    // below it is built from this entry.
    this.summaryExplain.setText(WTBSUtil.sumForDayHint());
    this.summary.setText(WTBSUtil.sumForDayExplain(entry));
  }

  @Override
  public void editClicked(ActionEvent actionEvent) {
    closeView();
  }

  @Override
  public Pane getContainer() {
    return this.container;
  }

  @Override
  public String getComponentReadableName() {
    return Lbl.forKey("previewUC");
  }

  /**
   * The entry's date is converted to milliseconds and passed with the employee GUID and true to
   * setData. The list is attached to the parent container, not to this popup. Calling this before
   * setEntry fails with a NullPointerException on entry.
   */
  public void showWorkTimes(ActionEvent actionEvent) {
    var presenter = new WorkTimesListPresenter();
    presenter.setData(DateTimeUtil.localDateToMillis(entry.getDate()), employee.getGuid(), true);
    presenter.attachToView(getParentContainer());
  }
}
