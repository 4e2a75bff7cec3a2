/*
 * Sends one employment record to the employee/save_employment path. The request pairs the
 * employee's guid, held as a String rather than a UUID, with the employment data.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

public class SaveEmployment extends AbstractSyncer<EmployeeDtoRequest, EmployeeDtoResponse> {

    private final String employeeGuid;
    private final EmploymentDto employment;

    public SaveEmployment(String employeeGuid, EmploymentDto employment) {
        this.employeeGuid = employeeGuid;
        this.employment = employment;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/save_employment";
    }

    @Override
    protected EmployeeDtoRequest getRequestObject() {
        EmployeeDtoRequest req = new EmployeeDtoRequest();
        req.setGuid(employeeGuid);
        // Both values are set unchecked, so a null guid or a null employment reaches the request
        // as null. A new request is built on every call.
        req.setEmployment(employment);
        return req;
    }
}
