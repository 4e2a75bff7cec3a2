package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceSeriesDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

/**
 * Periodic invoice series, filtered by name or customer.
 */
public class SearchPeriodicInvoiceSeries extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<PeriodicInvoiceSeriesDto>> {

    private final String searchString;
    private final PageInfo pageInfo;

    public SearchPeriodicInvoiceSeries(String searchString, PageInfo pageInfo) {
        this.searchString = searchString;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "periodic_invoice/search_periodic_invoice_series";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        CodeListDtoRequest req = new CodeListDtoRequest();
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
        return req;
    }
}
