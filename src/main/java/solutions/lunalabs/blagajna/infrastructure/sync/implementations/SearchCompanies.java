/*
 * Searches companies with a caller-built request, sent to the company/search_company path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.company.CompanyDtoRequest;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;

public class SearchCompanies extends AbstractSyncer<CompanyDtoRequest, CompanyDtoResponse> {

    /**
     * The same object is returned on every call and is never copied, so the caller's later edits
     * to it reach the request.
     */
    private final CompanyDtoRequest request;

    public SearchCompanies(CompanyDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "company/search_company";
    }

    @Override
    protected CompanyDtoRequest getRequestObject() {
        return request;
    }
}
