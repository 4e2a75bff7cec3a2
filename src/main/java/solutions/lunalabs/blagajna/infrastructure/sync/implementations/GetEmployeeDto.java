package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

/**
 * Fetches one employee as a DTO, with its GUID string appended unchanged as the last path segment.
 */
public class GetEmployeeDto extends GetSyncer<EmployeeDtoResponse> {

    private final String guid;

    public GetEmployeeDto(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/get_employee_dto/" + guid;
    }
}
