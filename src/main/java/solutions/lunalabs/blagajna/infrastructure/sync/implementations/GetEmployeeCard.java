package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.customer.CardDtoResponse;

/**
 * Fetches the card of one employee, with the employee GUID string appended unchanged as the last
 * path segment.
 */
public class GetEmployeeCard extends GetSyncer<CardDtoResponse> {

    private final String employeeGuid;

    public GetEmployeeCard(String employeeGuid) {
        this.employeeGuid = employeeGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "card/get_employee_card/" + employeeGuid;
    }
}
