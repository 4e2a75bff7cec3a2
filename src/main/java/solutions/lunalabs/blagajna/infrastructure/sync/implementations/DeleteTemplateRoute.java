/*
 * Deletes a template route named by GUID, expecting a TemplateRouteDtoResponse in reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;

public class DeleteTemplateRoute extends DeleteSyncer<TemplateRouteDtoResponse> {

    private final UUID guid;

    public DeleteTemplateRoute(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The path segment is just delete.
        return "template_route/delete/" + guid;
    }
}
