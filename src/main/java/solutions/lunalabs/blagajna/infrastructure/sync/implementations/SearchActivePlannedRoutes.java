/*
 * Searches active planned routes by text and page. The request is built once, and the constructor
 * fills in both values.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class SearchActivePlannedRoutes extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    /**
     * One request per instance. getRequestObject returns this same object on every call, so a
     * change anyone makes to it later carries over to every later call.
     */
    private final PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();

    public SearchActivePlannedRoutes(String searchString, PageInfo pageInfo) {
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/search_active_planned_routes";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        return req;
    }
}
