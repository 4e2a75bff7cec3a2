/*
 * Posts a PlannedRouteDto to "planned_route/update", wrapped in the same PlannedRouteDtoRequest
 * type that StartPlannedRoute fills with only a route id.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class UpdatePlannedRoute extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final PlannedRouteDto route;

    public UpdatePlannedRoute(PlannedRouteDto route) {
        this.route = route;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/update";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        // A fresh wrapper is built per call, and here only the route is set on it, not the route
        // id.
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        req.setRoute(route);
        return req;
    }
}
