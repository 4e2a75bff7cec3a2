/*
 * One work time entry of an employee: date, start, end and duration, kilometers, confirmation
 * state, leave type and comment, with hours split into regular and overtime.
 */
package solutions.lunalabs.hermes.model.employee;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;

@Data
public class WorkTimeDto {
    private UUID guid;
    private EmployeeDto employee;
    private Long date;
    private Long startTime;
    private Long endTime;
    private Long duration;
    private BigDecimal kilometers;
    private Boolean confirmed;
    private WorkLeaveTypeDto workLeaveType;
    private String comment;
    /**
     * Hours are Float here while kilometers use BigDecimal; the entry carries its own guid instead
     * of extending BaseDtoModel.
     */
    private Float regularHours;
    private Float overtimeHours;
    private List<PartialAbsenceSimpleDto> partialAbsences;
    private List<ObjectCustomFieldDto> objectCustomFields;
}
