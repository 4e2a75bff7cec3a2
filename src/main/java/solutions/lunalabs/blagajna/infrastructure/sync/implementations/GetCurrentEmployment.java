/*
 * Fetches the current employment of one employee through a GET call whose path ends with the
 * employee GUID, passed in as a string and used unchanged.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

public class GetCurrentEmployment extends GetSyncer<EmployeeDtoResponse> {

    /**
     * Kept as a raw string, so no format check happens before it goes into the path.
     */
    private final String employeeGuid;

    public GetCurrentEmployment(String employeeGuid) {
        this.employeeGuid = employeeGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/get_current_employment/" + employeeGuid;
    }
}
