/*
 * Fetches the payment type list through the shared code-list search path, where the payment_type
 * segment picks the list.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchPaymentTypes extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<PaymentTypeDto>> {

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/payment_type";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // A fresh, empty request on every call, so no search text, page or active flag is sent.
        return new CodeListDtoRequest();
    }
}
