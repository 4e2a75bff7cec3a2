/*
 * Fetches one employee's working leave history by UUID and types the reply as an
 * EmployeeDtoResponse, the same reply type used by the other employee lookups.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

/**
 * The working leave entitlements and used leave of an employee, oldest first.
 */
public class GetEmployeeWorkingLeaveChanges extends GetSyncer<EmployeeDtoResponse> {

    private final UUID employeeGuid;

    public GetEmployeeWorkingLeaveChanges(UUID employeeGuid) {
        this.employeeGuid = employeeGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The employee UUID is appended in its 36-character hyphenated string form.
        return "employee/get_employee_working_leave_changes/" + employeeGuid;
    }
}
