/*
 * Searches for delivery document briefs that match a free-text string and a list of filter
 * selections, with the result typed as a planned route response. It reuses the bulk date-shift
 * request type, and a fresh request is built on each getRequestObject call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;
import solutions.lunalabs.hermes.transport.transportation.BulkShiftDeliveryDocumentDatesRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class FindMatchingDeliveryDocumentBriefs extends AbstractSyncer<BulkShiftDeliveryDocumentDatesRequest, PlannedRouteDtoResponse> {

    private final String searchString;
    private final List<FilterSelection> filters;

    public FindMatchingDeliveryDocumentBriefs(String searchString, List<FilterSelection> filters) {
        this.searchString = searchString;
        this.filters = filters;
    }

    @Override
    protected BulkShiftDeliveryDocumentDatesRequest getRequestObject() {
        // Only the search string and the filters are set. Every other field stays as the freshly
        // created request object has it.
        BulkShiftDeliveryDocumentDatesRequest req = new BulkShiftDeliveryDocumentDatesRequest();
        req.setSearchString(searchString);
        req.setFilters(filters);
        return req;
    }

    @Override
    protected String getUrlExtension() {
        return "delivery_document/find_matching_delivery_document_briefs";
    }
}
