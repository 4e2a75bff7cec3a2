package solutions.lunalabs.blagajna.base.employees.workleaves.editworkleave.editworkleaveemployeeholder;

import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

/**
 * The work leave of one employee being entered: when it starts and how many hours it lasts.
 */
@Getter
@Setter
public class EditWorkLeaveEmployeeHolder {

    private EmployeeSimpleDto employee;
    private LocalTime startTime;
    private Double hours;
}
