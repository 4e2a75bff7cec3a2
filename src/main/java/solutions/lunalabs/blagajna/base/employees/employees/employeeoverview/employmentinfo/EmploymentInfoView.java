/*
 * Shows a read-only summary of an employee's current employment as rows loaded from
 * EmploymentInfoView.fxml and filled from a CurrentEmploymentDto by setData. The constructor wires
 * history buttons on the two leave rows and the stored-hours row, and a list button in the title
 * row. Each button opens a presenter, attached to the parent StackPane, for the employee whose
 * GUID setData stored. setData must therefore run before any button is pressed, and
 * setAfterUpdateCallback before the list is opened if the caller wants that callback passed on.
 * Missing values are shown as empty strings.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employmentinfo;

import com.jfoenix.controls.JFXButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;

import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeestoredhourshistory.EmployeeStoredHoursHistoryPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employeeworkingleavehistory.EmployeeWorkingLeaveHistoryPresenter;
import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employmentslist.EmploymentsListPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.model.employee.basic.employment.CurrentEmploymentDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.NumbersUtil;

public class EmploymentInfoView extends VBox {

    @FXML
    private LabelDisplay empInfoJobTitle;

    @FXML
    private LabelDisplay empInfoType;

    @FXML
    private LabelDisplay empInfoStart;

    @FXML
    private LabelDisplay empInfoFinish;

    @FXML
    private LabelDisplay empInfoLeaveLeftover;

    @FXML
    private LabelDisplay empInfoLeaveThisYear;

    @FXML
    private LabelDisplay empInfoStoredHours;

    @FXML
    private LabelDisplay empInfoSalary;

    @FXML
    private LabelDisplay empInfoHoursPerWeek;

    @FXML
    private LabelDisplay empInfoDaysPerWeek;

    @FXML
    private LabelDisplay empInfoPaidPartialAbsence;

    @FXML
    private LabelDisplay empInfoYearlyLeave;

    @FXML
    private LabelDisplay empInfoIncentiveAmount;

    @FXML
    private LabelDisplay empInfoIncentivePercents;

    @FXML
    private LabelDisplay empInfoTravelDistance;

    @FXML
    private LabelDisplay empInfoPaymentPerDay;

    @FXML
    private LabelDisplay empInfoPaymentPerMonth;

    @FXML
    private LabelDisplay empInfoNoTravelPayments;

    @FXML
    private LabelDisplay empInfoPrivateCarLicence;

    @FXML
    private LabelDisplay empInfoPrivateCarDetails;

    @FXML
    private ListSplitter employmentTitle;

    /**
     * Null until setData runs, and passed unchanged to every presenter this view opens.
     */
    private UUID employeeGuid;

    /**
     * Pane that the opened presenters attach to; like the GUID, it is set only by setData.
     */
    private StackPane parentContainer;

    /**
     * Passed only to the employments list presenter, not to either history presenter.
     */
    private Runnable afterUpdateCallback;

    public EmploymentInfoView() {
        // loadRoot must come first, because it injects the @FXML fields used on the following
        // lines, which would otherwise still be null.
        LFXMLLoader.loadRoot("EmploymentInfoView.fxml", this);
        // Both leave rows open the same working-leave history view.
        empInfoLeaveLeftover.addHistoryButton(e -> openWorkingLeaveHistory());
        empInfoLeaveThisYear.addHistoryButton(e -> openWorkingLeaveHistory());
        empInfoStoredHours.addHistoryButton(e -> openStoredHoursHistory());

        // The list button is added after the children already in the title splitter, so it ends up
        // as its last child.
        JFXButton listBtn = Components.buttonList();
        listBtn.setOnAction(e -> openEmploymentsList());
        employmentTitle.getChildren().add(listBtn);
    }

    public void setData(UUID employeeGuid, CurrentEmploymentDto cedto, StackPane parent) {
        this.parentContainer = parent;
        this.employeeGuid = employeeGuid;
        // The pattern prints day and month as two digits and the year as four, each part followed
        // by a dot and a space except the last.
        DateFormat date = new SimpleDateFormat("dd. MM. yyyy");
        // Every level of the nested DTO is checked for null with an empty-string fallback, so
        // cedto itself must not be null but any of its parts may be.
        empInfoJobTitle.setText(cedto.getEmployeeJobTitle() != null && cedto.getEmployeeJobTitle().getJobTitle() != null ? cedto.getEmployeeJobTitle().getJobTitle().getName() : "");
        empInfoType.setText(cedto.getTypeOfEmployment() != null ? cedto.getTypeOfEmployment().getName() : "");
        empInfoStart.setText(cedto.getStarted() != null ? date.format(cedto.getStarted()) : "");
        empInfoFinish.setText(cedto.getFinished() != null ? date.format(cedto.getFinished()) : "");
        empInfoLeaveLeftover.setText(cedto.getYearlyWorkingLeaveHoursLeftover() != null ? cedto.getYearlyWorkingLeaveHoursLeftover() + "" : "");
        empInfoLeaveThisYear.setText(cedto.getYearlyWorkingLeaveHours() != null ? cedto.getYearlyWorkingLeaveHours() + "" : "");
        // Stored hours go through DecimalUtil with 2 as the second argument, while most other
        // numbers here are turned into text by plain string concatenation.
        empInfoStoredHours.setText(cedto.getStoredHours() != null ? DecimalUtil.formatBigDecimal(cedto.getStoredHours(), 2) : "");
        empInfoSalary.setText(cedto.getGrossSalary() != null && cedto.getGrossSalary().getGrossSalary() != null ? cedto.getGrossSalary().getGrossSalary() + "" : "");
        // Only the TimePerWeek holder is checked for null here; the hours and days values are
        // passed to NumbersUtil.toString as they are.
        empInfoHoursPerWeek.setText(cedto.getTimePerWeek() != null ? NumbersUtil.toString(cedto.getTimePerWeek().getHoursPerWeek()) : "");
        empInfoDaysPerWeek.setText(cedto.getTimePerWeek() != null ? NumbersUtil.toString(cedto.getTimePerWeek().getDaysPerWeek()) : "");
        empInfoPaidPartialAbsence.setText(cedto.getTimePerWeek() != null && cedto.getTimePerWeek().getPaidPartialAbsenceMinutes() != null ? (cedto.getTimePerWeek().getPaidPartialAbsenceMinutes() + "") : "");
        empInfoYearlyLeave.setText(cedto.getYearlyWorkingLeave() != null && cedto.getYearlyWorkingLeave().getWorkingLeaveHours() != null ? cedto.getYearlyWorkingLeave().getWorkingLeaveHours() + "" : "");
        empInfoIncentiveAmount.setText(cedto.getIncentive() != null && cedto.getIncentive().getIncentiveAmount() != null ? (cedto.getIncentive().getIncentiveAmount()) + "" : "");
        empInfoIncentivePercents.setText(cedto.getIncentive() != null && cedto.getIncentive().getIncentivePercents() != null ? (cedto.getIncentive().getIncentivePercents() + "") : "");
        // Without a travel-distance record, all four travel rows are cleared explicitly, so values
        // from an earlier setData call are not left on screen.
        if (cedto.getTravelDistance() != null) {
            empInfoTravelDistance.setText(cedto.getTravelDistance().getTravelDistance() != null ? cedto.getTravelDistance().getTravelDistance() + "" : "");
            empInfoPaymentPerDay.setText(cedto.getTravelDistance().getPaymentPerDay() != null ? (cedto.getTravelDistance().getPaymentPerDay() + "") : "");
            empInfoPaymentPerMonth.setText(cedto.getTravelDistance().getPaymentPerMonth() != null ? (cedto.getTravelDistance().getPaymentPerMonth() + "") : "");
            // The boolean is shown through the localized label for yes or no, and a null value
            // leaves the row empty.
            empInfoNoTravelPayments.setText(cedto.getTravelDistance().getNoTravelPayments() != null ? (Lbl.forKey(cedto.getTravelDistance().getNoTravelPayments() ? "yes" : "no")) : "");
        } else {
            empInfoTravelDistance.setText("");
            empInfoPaymentPerDay.setText("");
            empInfoPaymentPerMonth.setText("");
            empInfoNoTravelPayments.setText("");
        }
        empInfoPrivateCarLicence.setText(cedto.getPrivateCarLicencePlate() != null ? cedto.getPrivateCarLicencePlate() : "");
        empInfoPrivateCarDetails.setText(cedto.getPrivateCarDetails() != null ? cedto.getPrivateCarDetails() : "");
    }

    public void setAfterUpdateCallback(Runnable callback) {
        this.afterUpdateCallback = callback;
    }

    private void openEmploymentsList() {
        EmploymentsListPresenter presenter = new EmploymentsListPresenter();
        // The callback is set before attaching, and the GUID after it, whereas the history
        // presenters below receive the GUID before they attach.
        presenter.setAfterUpdateCallback(afterUpdateCallback);
        presenter.attachToView(parentContainer);
        presenter.setEmployeeGuid(employeeGuid);
    }

    private void openWorkingLeaveHistory() {
        EmployeeWorkingLeaveHistoryPresenter presenter = new EmployeeWorkingLeaveHistoryPresenter();
        // No callback is passed here, so changes made in the history view do not trigger
        // afterUpdateCallback.
        presenter.setEmployee(employeeGuid);
        presenter.attachToView(parentContainer);
    }

    private void openStoredHoursHistory() {
        EmployeeStoredHoursHistoryPresenter presenter = new EmployeeStoredHoursHistoryPresenter();
        presenter.setEmployee(employeeGuid);
        presenter.attachToView(parentContainer);
    }

}
