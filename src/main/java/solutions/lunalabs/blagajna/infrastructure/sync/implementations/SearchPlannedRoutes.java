/*
 * Searches planned routes by text, an optional planned-date range and paging; the constructors
 * fill a single request object that getRequestObject hands back unchanged, paired with a fixed
 * endpoint path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class SearchPlannedRoutes extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    /**
     * Created once per instance, so every getRequestObject call returns this same object.
     */
    private final PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();

    public SearchPlannedRoutes(String searchString, PageInfo pageInfo) {
        // Text-only search: both date bounds are passed as null.
        this(searchString, null, null, pageInfo);
    }

    public SearchPlannedRoutes(String searchString, LocalDate startDate, LocalDate endDate, PageInfo pageInfo) {
        req.setSearchString(searchString);
        req.setPlannedDateStart(startDate);
        req.setPlannedDateEnd(endDate);
        req.setPageInfo(pageInfo);
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/search_planned_routes";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        return req;
    }
}
