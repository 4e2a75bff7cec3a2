/*
 * Moves one route stop onto another planned route. It sends a PlannedRouteDtoRequest to a fixed
 * path and expects a PlannedRouteDtoResponse back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class MoveRouteStopToAnotherPlannedRoute extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final UUID routeStopGuid;
    private final UUID plannedRouteGuid;

    public MoveRouteStopToAnotherPlannedRoute(UUID routeStopGuid, UUID plannedRouteGuid) {
        this.routeStopGuid = routeStopGuid;
        this.plannedRouteGuid = plannedRouteGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/move_route_stop_to_another_route";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        // The stop travels as a RouteStopDto that holds only its guid, rather than as a separate
        // guid field on the request. Its other fields stay at their defaults.
        RouteStopDto routeStop = new RouteStopDto();
        routeStop.setGuid(routeStopGuid);
        req.setRouteStop(routeStop);
        // The target route's UUID is placed in routeId.
        req.setRouteId(plannedRouteGuid);
        return req;
    }
}
