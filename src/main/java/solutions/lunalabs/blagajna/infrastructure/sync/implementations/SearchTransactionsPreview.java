package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.TransactionPreview;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

/**
 * Issued invoices as list rows, newest first, filtered by number or customer.
 */
public class SearchTransactionsPreview extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<TransactionPreview>> {

    private final String searchString;
    private final PageInfo pageInfo;

    public SearchTransactionsPreview(String searchString, PageInfo pageInfo) {
        this.searchString = searchString;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "transaction/search_transactions_preview";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        CodeListDtoRequest req = new CodeListDtoRequest();
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
        return req;
    }
}
