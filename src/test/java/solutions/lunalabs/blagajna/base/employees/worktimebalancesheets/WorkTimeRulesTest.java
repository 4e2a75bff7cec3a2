/*
 * Checks work-time rules at two levels: WTBSUtil's levelling of one balance-sheet day, run on
 * entries built by hand, and server results reached through sync calls after TestServer.login().
 * The server results covered are attendance and balance-sheet totals, leave that conflicts with
 * confirmed work, and paid partial absences. Those tests seed data with the EmployeeTestSupport
 * helpers, then read what the sync classes return. Each one picks a day months in the past and
 * makes an employee with its own name. Hour amounts are compared with compareTo, because
 * BigDecimal.equals also compares scale.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet.WTBSUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CheckWorkLeave;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ConfirmWorkTime;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkTime;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SaveEmployment;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.StartWorkTimeBalanceSheet;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeAttendanceDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentTimePerWeekDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.hermes.model.scheduler.WorkFreeDayDto;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.testing.TestServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.at;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.employee;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.store;
import static solutions.lunalabs.blagajna.base.employees.EmployeeTestSupport.workTime;

class WorkTimeRulesTest {

    /**
     * BigDecimal.valueOf goes through Double.toString, so h(2) has scale 1 (2.0); compareTo treats
     * 2.0 and 2.00 as equal where equals would not.
     */
    private static BigDecimal h(double hours) {
        return BigDecimal.valueOf(hours);
    }

    /**
     * Builds a day entry from the four given amounts and sets every other hour and storage field
     * to zero, so levelling starts with empty storage and no other leave.
     */
    private static WtbsLineEntryDataDto entry(double required, double regular, double overtime, double vacation) {
        WtbsLineEntryDataDto entry = new WtbsLineEntryDataDto();
        entry.setRequiredHoursForTheDay(h(required));
        entry.setWorkedRegularHours(h(regular));
        entry.setPaidOvertimeHours(h(overtime));
        entry.setVacationHours(h(vacation));
        entry.setSickLeaveHours(h(0));
        entry.setHealthCareLeaveHours(h(0));
        entry.setMaternityLeaveHours(h(0));
        entry.setToStorage(h(0));
        entry.setFromStorage(h(0));
        return entry;
    }

    @Test
    void levelOutCoversDeficitFromStorageAndStoresSurplus() {
        // Worked example: 8 required against 6 regular and no overtime leaves a 2-hour deficit,
        // which must come from storage, bring the day's sum to zero and mark the entry edited.
        WtbsLineEntryDataDto deficit = entry(8, 6, 0, 0);
        WTBSUtil.levelOutEntry(deficit);
        assertEquals(0, deficit.getFromStorage().compareTo(h(2)));
        assertEquals(0, WTBSUtil.sumForDay(deficit).signum());
        assertTrue(deficit.isEdited());

        // a surplus first moves paid overtime (not part of the day's sum), then regular hours
        WtbsLineEntryDataDto surplus = entry(8, 10, 1, 0);
        // With 8 required against 10 regular plus 1 overtime, 2 hours go to storage: the 1
        // overtime hour (1 to 0) and 1 regular hour (10 to 9), as the three assertions below
        // check.
        WTBSUtil.levelOutEntry(surplus);
        assertEquals(0, surplus.getToStorage().compareTo(h(2)));
        assertEquals(0, surplus.getPaidOvertimeHours().signum());
        assertEquals(0, surplus.getWorkedRegularHours().compareTo(h(9)));
    }

    @Test
    void attendanceAndSheetCountWorkingDaysAndHolidays() throws Exception {
        TestServer.login();
        // Goes three months back to the first of that month, then forward to the first Monday on
        // or after it, so the whole Monday-to-Sunday week lies in the past.
        LocalDate monday = LocalDate.now().minusMonths(3).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        WorkFreeDayDto holiday = new WorkFreeDayDto();
        // The work-free day is that week's Wednesday, put straight into the test store under a
        // random key.
        holiday.setDate(at(monday.plusDays(2), 0));
        store().table(WorkFreeDayDto.class).put(UUID.randomUUID(), holiday);
        EmployeeDto employee = employee("Ivo", "Ruled");
        // Monday gets confirmed work from 7:00 for 8 hours, Tuesday sick leave of the same length.
        workTime(employee, monday, 7, 8, WorkTimeType.WORK_TIME_CONFIRMED);
        workTime(employee, monday.plusDays(1), 7, 8, WorkTimeType.SICK_LEAVE);

        // The range runs from Monday midnight to one millisecond before the next Monday, exactly
        // seven days; beyond the dates only the employee's guid is given.
        GetEmployeeAttendance attendance = new GetEmployeeAttendance(at(monday, 0), at(monday.plusDays(7), 0) - 1,
                employee.getGuid().toString(), null, null, null, null, null);
        EmployeeAttendanceDto row = attendance.sync().getAttendanceData().get(0);
        // Monday to Sunday: four working days and one work-free Wednesday, 8 hours a day
        assertEquals(0, row.getMonthlyQuota().compareTo(h(32)));
        assertEquals(0, row.getMonthlyHolidayHours().compareTo(h(8)));
        // Worked hours count both 8-hour days, the confirmed Monday and Tuesday's sick leave: 8 +
        // 8 = 16.
        assertEquals(0, row.getMonthlyWorkedHours().compareTo(h(16)));

        WorkTimeBalanceSheetSimpleDto start = new WorkTimeBalanceSheetSimpleDto();
        start.setTitle("Rules");
        start.setStartDate(at(monday, 0));
        // The sheet runs from Monday to Wednesday midnight, so it holds Tuesday's 8 sick-leave
        // hours; required hours are only checked as at least 16, Monday and Tuesday at 8 each.
        start.setEndDate(at(monday.plusDays(2), 0));
        WorkTimeBalanceSheetSimpleDto sheet = new StartWorkTimeBalanceSheet(start).sync().getWorkTimeBalanceSheetSimple();
        assertEquals(0, sheet.getSickLeaveHours().compareTo(h(8)));
        assertTrue(sheet.getRequiredHours().compareTo(h(16)) >= 0);
    }

    @Test
    void leaveOverlappingConfirmedWorkConflictsAndTouchingDoesNot() throws Exception {
        TestServer.login();
        // A Thursday on or after the date four months back.
        LocalDate day = LocalDate.now().minusMonths(4).with(TemporalAdjusters.nextOrSame(DayOfWeek.THURSDAY));
        EmployeeDto employee = employee("Jure", "Overlap");
        workTime(employee, day, 12, 4, WorkTimeType.WORK_TIME_CONFIRMED);
        // The leave runs from 8:00 for 5 hours, to 13:00, and so overlaps the confirmed work from
        // 12:00 to 16:00 by one hour.
        WorkTimeSimpleDto leave = workTime(employee, day, 8, 5, WorkTimeType.UNDECIDED_ABSENCE);

        // The check runs on a DtoDozer copy of the stored leave, mapped to the full WorkTimeDto
        // and marked confirmed; one overlapping confirmed work time gives exactly one conflict.
        WorkTimeDto overlapping = DtoDozer.mapIt(leave, WorkTimeDto.class);
        overlapping.setConfirmed(true);
        assertEquals(1, new CheckWorkLeave(List.of(overlapping)).sync().getWorkTimeConflicts().size());

        WorkTimeDto touching = DtoDozer.mapIt(leave, WorkTimeDto.class);
        touching.setConfirmed(true);
        // Ending the leave at 12:00, the moment the work starts, makes the two ranges only touch,
        // and that must give no conflict.
        touching.setEndTime(at(day, 12));
        assertEquals(0, new CheckWorkLeave(List.of(touching)).sync().getWorkTimeConflicts().size());
    }

    /**
     * A work time's partial absences are paid up to the minutes its employment's weekly working
     * time allows: the confirmation shows those hours and confirming stores them.
     */
    @Test
    void partialAbsencesArePaidUpToTheEmploymentsMinutes() throws Exception {
        TestServer.login();
        LocalDate day = LocalDate.now().minusMonths(5).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        EmployeeDto employee = employee("Pia", "Paidabsent");
        EmploymentTimePerWeekDto perWeek = new EmploymentTimePerWeekDto();
        perWeek.setStartingDate(at(day, 0));
        // The weekly working time, valid from the test day, pays at most 30 minutes of partial
        // absence.
        perWeek.setPaidPartialAbsenceMinutes(30);
        EmploymentDto employment = new EmploymentDto();
        employment.setStarted(new Date(at(day, 0)));
        employment.setTimesPerWeek(List.of(perWeek));
        new SaveEmployment(employee.getGuid().toString(), employment).sync();
        WorkTimeSimpleDto workTime = workTime(employee, day, 7, 8, WorkTimeType.WORK_TIME);
        PartialAbsenceSimpleDto absence = new PartialAbsenceSimpleDto();
        // A one-hour absence (3,600,000 ms) is set on the returned object with no separate save;
        // the paid hours come out capped at 30 minutes, that is 0.5.
        absence.setDuration(3_600_000L);
        workTime.setPartialAbsences(new ArrayList<>(List.of(absence)));

        assertEquals(0.5f, new GetWorkTime(workTime.getGuid()).sync().getWorkTime().getPaidAbsencesHours());
        WorkTimeDto confirm = new WorkTimeDto();
        confirm.setGuid(workTime.getGuid());
        new ConfirmWorkTime(confirm).sync();
        // Read from the same object whose absences were set above, after confirming with a DTO
        // that carries only the guid.
        assertEquals(0.5f, workTime.getPaidAbsencesHours());
    }
}
