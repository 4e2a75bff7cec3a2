/*
 * Marks a planned route as finished by posting its id to the v2 finish endpoint. The id is kept as
 * a string and is turned into a UUID only when the request is built.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class FinishPlannedRoute extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final String plannedRouteId;

    public FinishPlannedRoute(String plannedRouteId) {
        this.plannedRouteId = plannedRouteId;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/finish_route_v2";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        PlannedRouteDtoRequest request = new PlannedRouteDtoRequest();
        // UUID.fromString runs here, not in the constructor. A malformed id such as "abc"
        // therefore fails with IllegalArgumentException only when the request object is asked for.
        request.setRouteId(UUID.fromString(plannedRouteId));
        return request;
    }
}
