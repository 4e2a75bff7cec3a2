/*
 * Asks the server to attach every document it can to one planned route, wrapping the route's GUID
 * in a PlannedRouteDtoRequest and expecting a PlannedRouteDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class AttachAllPossibleDocs extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final UUID plannedRouteGuid;

    public AttachAllPossibleDocs(UUID plannedRouteGuid) {
        this.plannedRouteGuid = plannedRouteGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The URL is fixed; the route is named only in the request body.
        return "planned_route/attach_all_possible_docs";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        // A fresh request is built on each call with only the route id set.
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        req.setRouteId(plannedRouteGuid);
        return req;
    }
}
