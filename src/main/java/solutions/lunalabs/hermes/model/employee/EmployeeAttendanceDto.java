/*
 * Lombok @Data holder pairing one employee with their work-time entries and monthly quota,
 * worked-hour and holiday-hour totals.
 */
package solutions.lunalabs.hermes.model.employee;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;

@Data
public class EmployeeAttendanceDto {
    private EmployeeSimpleDto employee;
    private List<WorkTimeSimpleDto> workTimes;
    /**
     * BigDecimal keeps fractional hours exact; these totals stay null until set.
     */
    private BigDecimal monthlyQuota;
    private BigDecimal monthlyWorkedHours;
    private BigDecimal monthlyHolidayHours;
}
