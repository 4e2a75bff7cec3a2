/*
 * Confirms one route stop by sending it inside a PlannedRouteDtoRequest and expecting the planned
 * route back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class ConfirmRouteStop extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final RouteStopDto routeStop;

    public ConfirmRouteStop(RouteStopDto routeStop) {
        this.routeStop = routeStop;
    }

    @Override
    protected String getUrlExtension() {
        // Fixed URL; the stop itself, with its data, travels in the body.
        return "route_stop/confirm_route_stop";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        // Only routeStop is set; routeId and other fields stay at their defaults.
        req.setRouteStop(routeStop);
        return req;
    }
}
