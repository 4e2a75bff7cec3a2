/*
 * Fetches the product_vat list through the shared code-list search path; the last segment picks
 * the list.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchProductVat extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<ProductVatDto>> {

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/product_vat";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // A new empty request each call, so no search text, page or active flag is sent.
        return new CodeListDtoRequest();
    }
}
