/*
 * Fetches the subscription type code list. The last segment of the code-list search path is
 * "subscription_type", and the reply is typed as CodeListDtoResponse of SubscriptionTypeDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.SubscriptionTypeDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchSubscriptionTypes extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<SubscriptionTypeDto>> {


    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/subscription_type";
    }

    /**
     * Each call returns a new request with nothing set on it here. Only the path tells this search
     * apart from the other code lists.
     */
    @Override
    protected CodeListDtoRequest getRequestObject() {
        return new CodeListDtoRequest();
    }
}
