package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;

/**
 * Fetches one customer-company connection, with its GUID string appended unchanged as the last
 * path segment.
 */
public class GetCustomerCompanyConnection extends GetSyncer<CompanyDtoResponse> {

    private final String guid;

    public GetCustomerCompanyConnection(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "company/get_customer_company_connection/" + guid;
    }
}
