/*
 * Builds the path for one route stop from its UUID. The reply is typed as PlannedRouteDtoResponse,
 * the same type the planned route lookups use.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class GetRouteStop extends GetSyncer<PlannedRouteDtoResponse> {

    private final UUID guid;

    public GetRouteStop(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "route_stop/get/" + guid;
    }
}
