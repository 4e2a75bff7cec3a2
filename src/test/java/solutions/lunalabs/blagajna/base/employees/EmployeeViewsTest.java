/*
 * Checks that a set of employee dialog presenters can each be built with a no-argument constructor
 * and produce a container. It also checks that the work leave employee row fills in and submits
 * its default values. Presenter classes are found by name from a shared package prefix, so a
 * renamed or moved presenter fails here, with its short name as the assertion message. The row
 * part builds a holder that carries only a name and reads back what the row shows and returns.
 */
package solutions.lunalabs.blagajna.base.employees;

import java.util.List;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.employees.workleaves.editworkleave.editworkleaveemployeeholder.EditWorkLeaveEmployee;
import solutions.lunalabs.blagajna.base.employees.workleaves.editworkleave.editworkleaveemployeeholder.EditWorkLeaveEmployeeHolder;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * The dialogs the page tests do not open load their views; the work leave row shows its defaults.
 */
class EmployeeViewsTest {

    /**
     * Package prefix joined to each short name below; it ends in a dot, so
     * "employees.employeeoverview.bankaccountview.BankAccountViewPresenter" resolves to a class
     * under base.employees.employees.
     */
    private static final String BASE = "solutions.lunalabs.blagajna.base.employees.";

    @Test
    void viewsLoad() throws Exception {
        // The platform is started and a session logged in once, before the first presenter is
        // constructed.
        Fx.startAndLogin();
        List<String> dialogs = List.of("employees.editemployee.editbankaccount.EditBankAccountPresenter",
                "employees.employeeoverview.bankaccountview.BankAccountViewPresenter",
                "employees.editemployee.editemployment.addworkingleave.AddWorkingLeavePresenter",
                "employees.editemployee.editemployment.addtraveldistancetowork.AddTravelDistanceToWorkPresenter",
                "employees.employeeoverview.employeetypehistory.EmployeeTypeHistoryPresenter",
                "employees.employeeoverview.employeetypehistory.editemployeetype.EditEmployeeTypePresenter",
                "employees.employeeoverview.employeestoredhourshistory.EmployeeStoredHoursHistoryPresenter",
                "employees.employeeoverview.employeeworkingleavehistory.EmployeeWorkingLeaveHistoryPresenter",
                "monthlyemployeeattendance.worktimeslist.WorkTimesListPresenter",
                "workleaves.vacationapplicationoverview.VacationApplicationOverviewPresenter",
                "worktimes.editworktime.EditWorkTimePresenter", "worktimes.editworktime.editpartialabsence.EditPartialAbsencePresenter",
                "worktimes.editworktime.partialabsences.PartialAbsencesPresenter", "worktimes.exporttocsv.ExportToCsvPresenter",
                "worktimes.monthlyexcelreport.MonthlyWorktimeExcelReportPresenter",
                "worktimebalancesheets.editworktimebalancesheet.wtbsdayentrydetails.WtbsDayEntryDetailsPresenter",
                "worktimebalancesheets.viewworktimebalancesheet.wtbsdayentryview.WtbsDayEntryViewPresenter",
                "worktimebalancesheets.viewworktimebalancesheet.ViewWorkTimeBalanceSheetPresenter",
                "worktimebalancesheets.select.SelectWorkTimeBalanceSheetPresenter");
        for (String dialog : dialogs) {
            // Class.forName throws for a name that no longer resolves, which fails the test before
            // any presenter is built.
            Class<?> type = Class.forName(BASE + dialog);
            // Each presenter is built reflectively and cast to BasicPresenter, and its container
            // must be non-null.
            assertNotNull(Fx.call(() -> ((BasicPresenter) type.getDeclaredConstructor().newInstance()).getContainer()), dialog);
        }

        EditWorkLeaveEmployeeHolder holder = new EditWorkLeaveEmployeeHolder();
        EmployeeSimpleDto employee = new EmployeeSimpleDto();
        employee.setFirstName("Kaja");
        employee.setLastName("Row");
        holder.setEmployee(employee);
        // The holder carries only the employee, with no hours or start time, so the checks below
        // test the row's own defaults.
        EditWorkLeaveEmployee row = Fx.call(() -> new EditWorkLeaveEmployee(holder));
        // The name label joins the first and last name with one space.
        assertEquals("Kaja Row", Fx.call(() -> ((Label) row.lookup("#employeeName")).getText()));
        EditWorkLeaveEmployeeHolder submitted = Fx.call(row::submitData);
        // With nothing entered, the submitted holder has 8 hours starting at hour 7.
        assertEquals(8d, submitted.getHours());
        assertEquals(7, submitted.getStartTime().getHour());
    }
}
