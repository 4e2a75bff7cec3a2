/*
 * Fetches an employment record by its UUID through a GET call, with the GUID as the last path
 * segment.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;

public class GetEmployment extends GetSyncer<EmployeeDtoResponse> {

    /**
     * The field is not final, but nothing outside the constructor assigns it.
     */
    private UUID guid;

    public GetEmployment(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/get_employment/" + guid;
    }
}
