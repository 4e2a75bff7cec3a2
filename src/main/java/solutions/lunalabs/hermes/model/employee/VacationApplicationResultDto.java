/*
 * Decision on a vacation application: the application itself, the allowedLeave text, who decided,
 * when, and a comment.
 */
package solutions.lunalabs.hermes.model.employee;

import lombok.Data;

import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

@Data
public class VacationApplicationResultDto {
    private VacationApplicationDto vacationApplication;
    private String allowedLeave;
    private EmployeeSimpleDto decidedBy;
    private Long decidedTime;
    private String comment;
}
