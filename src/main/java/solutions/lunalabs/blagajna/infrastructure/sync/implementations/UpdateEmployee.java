/*
 * Posts an EmployeeDto to "employee/update_employee" inside an EmployeeDtoRequest, with the reply
 * typed as EmployeeDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

public class UpdateEmployee extends AbstractSyncer<EmployeeDtoRequest, EmployeeDtoResponse> {

    private final EmployeeDto employee;

    public UpdateEmployee(EmployeeDto employee) {
        this.employee = employee;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/update_employee";
    }

    @Override
    protected EmployeeDtoRequest getRequestObject() {
        // This is the same request type SearchVacationApplications fills with search filters, but
        // here it carries only the employee.
        EmployeeDtoRequest req = new EmployeeDtoRequest();
        req.setEmployee(employee);
        return req;
    }
}
