/*
 * Pages periodic invoice series by search text through SearchCodeList, which appends any chained
 * filter calls to the path as a query string.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceSeriesDto;

/**
 * Periodic invoice series, filtered by name or customer.
 */
public class SearchPeriodicInvoiceSeries extends SearchCodeList<PeriodicInvoiceSeriesDto, SearchPeriodicInvoiceSeries> {

    public SearchPeriodicInvoiceSeries(String searchString, PageInfo pageInfo) {
        super("periodic_invoice/search_periodic_invoice_series", searchString, pageInfo);
    }
}
