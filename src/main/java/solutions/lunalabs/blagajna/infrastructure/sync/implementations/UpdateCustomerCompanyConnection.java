/*
 * Posts a CustomerCompanyConnectionDto, unwrapped, to
 * "company/update_company_customer_connection". The reply is typed as CompanyDtoResponse, the same
 * type UpdateCompany uses, not as a connection type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.CustomerCompanyConnectionDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;

public class UpdateCustomerCompanyConnection extends AbstractSyncer<CustomerCompanyConnectionDto, CompanyDtoResponse> {

    private final CustomerCompanyConnectionDto connection;

    public UpdateCustomerCompanyConnection(CustomerCompanyConnectionDto connection) {
        this.connection = connection;
    }

    @Override
    protected String getUrlExtension() {
        return "company/update_company_customer_connection";
    }

    /**
     * The same connection object is returned on every call.
     */
    @Override
    protected CustomerCompanyConnectionDto getRequestObject() {
        return connection;
    }
}
