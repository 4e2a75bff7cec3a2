/*
 * Starts a planned route through "planned_route/start_route_v2", sending only the route id inside
 * a PlannedRouteDtoRequest.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class StartPlannedRoute extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final String plannedRouteId;

    public StartPlannedRoute(String plannedRouteId) {
        this.plannedRouteId = plannedRouteId;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/start_route_v2";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        // The id string is parsed here, not in the constructor. A malformed id therefore throws
        // IllegalArgumentException, and a null one NullPointerException, only when the request is
        // built.
        req.setRouteId(UUID.fromString(plannedRouteId));
        return req;
    }
}
