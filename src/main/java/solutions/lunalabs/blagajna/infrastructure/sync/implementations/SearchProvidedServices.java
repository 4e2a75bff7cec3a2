/*
 * Fetches provided services through their own search_simple_provided_services path instead of the
 * code_lists path, while still using the code-list request and response types.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchProvidedServices extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<ProvidedServiceDto>> {


    @Override
    protected String getUrlExtension() {
        return "provided_service/search_simple_provided_services";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // A fresh, empty request on every call, so no text, page or active filter is sent.
        return new CodeListDtoRequest();
    }
}
