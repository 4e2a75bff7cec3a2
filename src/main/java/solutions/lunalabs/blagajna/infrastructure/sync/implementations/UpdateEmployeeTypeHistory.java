/*
 * Posts one EmployeeTypeHistoryDto, unwrapped, to "employee/update_employee_type_history"; request
 * and reply share that type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.EmployeeTypeHistoryDto;

public class UpdateEmployeeTypeHistory extends AbstractSyncer<EmployeeTypeHistoryDto, EmployeeTypeHistoryDto> {

    private final EmployeeTypeHistoryDto employeeTypeHistory;

    public UpdateEmployeeTypeHistory(EmployeeTypeHistoryDto employeeTypeHistory) {
        this.employeeTypeHistory = employeeTypeHistory;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/update_employee_type_history";
    }

    /**
     * The constructor's object is returned unchanged on each call, so its state when the request
     * is taken is what is sent.
     */
    @Override
    protected EmployeeTypeHistoryDto getRequestObject() {
        return employeeTypeHistory;
    }
}
