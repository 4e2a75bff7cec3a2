/*
 * Reports a work time conflict for one employee on a date, with the clashing start and end times
 * and a comment.
 */
package solutions.lunalabs.hermes.model.employee;

import java.time.LocalDate;

import lombok.Data;

import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

@Data
public class WorkTimeConflictDto {
    private EmployeeSimpleDto employee;
    private LocalDate date;
    private Long startTime;
    private Long endTime;
    private String comment;
}
