/*
 * Requests map data for several planned routes at once. getRequestObject puts the guid list into a
 * PlannedRouteDtoRequest, and the path stays fixed.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class GetPlannedRoutesForMap extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    /**
     * The constructor keeps the caller's list itself rather than a copy.
     */
    private final List<UUID> routeGuids;

    public GetPlannedRoutesForMap(List<UUID> routeGuids) {
        this.routeGuids = routeGuids;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/map_view";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        // Each call wraps the stored list in a new request object.
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        req.setRouteGuids(routeGuids);
        return req;
    }
}
