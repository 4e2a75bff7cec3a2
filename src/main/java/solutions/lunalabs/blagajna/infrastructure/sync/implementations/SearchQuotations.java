package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.QuotationDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

/**
 * Stored quotations, newest first, filtered by number or customer.
 */
public class SearchQuotations extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<QuotationDto>> {

    private final String searchString;
    private final PageInfo pageInfo;

    public SearchQuotations(String searchString, PageInfo pageInfo) {
        this.searchString = searchString;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "quotation/search_quotations";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        CodeListDtoRequest req = new CodeListDtoRequest();
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
        return req;
    }
}
