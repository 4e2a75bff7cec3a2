package solutions.lunalabs.blagajna.base.employees;

import java.util.List;

import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

/**
 * Told which employees the user picked: selected in single selection, selectedMulti with the
 * employees (and the group's name when a whole group was picked) otherwise.
 */
public class EmployeeSelectedListener {

    public void selected(EmployeeSimpleDto employee) {
    }

    public void selectedMulti(List<EmployeeSimpleDto> employees, String groupName) {
    }
}
