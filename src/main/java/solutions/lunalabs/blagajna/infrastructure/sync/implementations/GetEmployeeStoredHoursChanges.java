/*
 * Fetches one employee's stored-hours history by UUID and types the reply as an
 * EmployeeDtoResponse, the same reply type used by the other employee lookups.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

/**
 * The changes of an employee's stored hours, oldest first.
 */
public class GetEmployeeStoredHoursChanges extends GetSyncer<EmployeeDtoResponse> {

    private final UUID employeeGuid;

    public GetEmployeeStoredHoursChanges(UUID employeeGuid) {
        this.employeeGuid = employeeGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The path segment reads work_time_storage_changes; the employee UUID is appended in its
        // hyphenated string form.
        return "employee/get_employee_work_time_storage_changes/" + employeeGuid;
    }
}
