/*
 * Builds the path for the simple form of a planned route from its UUID. It shares
 * PlannedRouteDtoResponse with the overview, article summary and route stop lookups.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class GetSimplePlannedRoute extends GetSyncer<PlannedRouteDtoResponse> {

    private final UUID plannedRouteGuid;

    public GetSimplePlannedRoute(UUID plannedRouteGuid) {
        this.plannedRouteGuid = plannedRouteGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/get_simple_planned_route/" + plannedRouteGuid;
    }
}
