/*
 * One day of a balance sheet line: required hours, worked regular and paid overtime hours, each
 * leave kind, holiday hours and storage movements.
 */
package solutions.lunalabs.hermes.model.employee.worktimebalancesheet;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Data;

@Data
public class WtbsLineEntryDataDto {
    private LocalDate date;
    /**
     * Primitive flag that defaults to false; every hour field below also has an org-prefixed twin
     * of the same BigDecimal type.
     */
    private boolean edited;
    private BigDecimal requiredHoursForTheDay;
    private BigDecimal workedRegularHours;
    private BigDecimal paidOvertimeHours;
    private BigDecimal vacationHours;
    private BigDecimal sickLeaveHours;
    private BigDecimal healthCareLeaveHours;
    private BigDecimal maternityLeaveHours;
    private BigDecimal holidayHours;
    private BigDecimal toStorage;
    private BigDecimal fromStorage;
    private BigDecimal orgRequiredHoursForTheDay;
    private BigDecimal orgWorkedRegularHours;
    private BigDecimal orgPaidOvertimeHours;
    private BigDecimal orgVacationHours;
    private BigDecimal orgSickLeaveHours;
    private BigDecimal orgHealthCareLeaveHours;
    private BigDecimal orgMaternityLeaveHours;
    private BigDecimal orgHolidayHours;
    private BigDecimal orgToStorage;
    private BigDecimal orgFromStorage;
}
