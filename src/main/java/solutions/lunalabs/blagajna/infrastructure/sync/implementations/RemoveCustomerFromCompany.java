/*
 * Removes a customer's connection to a company through DeleteSyncer. The connection guid is held
 * as a String and appended to the path as given, without any UUID parse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;

public class RemoveCustomerFromCompany extends DeleteSyncer<CompanyDtoResponse> {

    private final String connectionGuid;

    public RemoveCustomerFromCompany(String connectionGuid) {
        this.connectionGuid = connectionGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "company/remove_customer_from_company/" + connectionGuid;
    }
}
