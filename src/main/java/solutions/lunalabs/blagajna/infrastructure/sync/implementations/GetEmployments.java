/*
 * Fetches the employments of one employee, with the employee GUID string appended unchanged as the
 * last path segment.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

public class GetEmployments extends GetSyncer<EmployeeDtoResponse> {

    private final String employeeGuid;

    public GetEmployments(String employeeGuid) {
        this.employeeGuid = employeeGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/get_employments/" + employeeGuid;
    }
}
