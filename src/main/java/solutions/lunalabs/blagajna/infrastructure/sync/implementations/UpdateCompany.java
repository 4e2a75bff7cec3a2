/*
 * Sends the given CompanyDto, unwrapped, as the body to "company/update_company", and types the
 * reply as CompanyDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;

public class UpdateCompany extends AbstractSyncer<CompanyDto, CompanyDtoResponse> {

    private final CompanyDto company;

    public UpdateCompany(CompanyDto company) {
        this.company = company;
    }

    @Override
    protected String getUrlExtension() {
        return "company/update_company";
    }

    /**
     * No wrapper request is built; the caller's object is the body.
     */
    @Override
    protected CompanyDto getRequestObject() {
        return company;
    }
}
