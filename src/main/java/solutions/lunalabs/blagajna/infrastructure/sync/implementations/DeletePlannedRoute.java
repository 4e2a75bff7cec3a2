/*
 * Deletes a planned route named by GUID, expecting a PlannedRouteDtoResponse in reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class DeletePlannedRoute extends DeleteSyncer<PlannedRouteDtoResponse> {

    private final UUID guid;

    public DeletePlannedRoute(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The path segment is just delete.
        return "planned_route/delete/" + guid;
    }
}
