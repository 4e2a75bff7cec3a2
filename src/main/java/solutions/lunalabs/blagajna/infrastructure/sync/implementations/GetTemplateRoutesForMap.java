/*
 * Requests map data for several template routes at once. getRequestObject wraps the guid list in a
 * TemplateRouteDtoRequest, and the path is fixed, mirroring GetPlannedRoutesForMap for templates.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;

public class GetTemplateRoutesForMap extends AbstractSyncer<TemplateRouteDtoRequest, TemplateRouteDtoResponse> {

    /**
     * The constructor keeps the caller's list itself rather than a copy.
     */
    private final List<UUID> templateGuids;

    public GetTemplateRoutesForMap(List<UUID> templateGuids) {
        this.templateGuids = templateGuids;
    }

    @Override
    protected String getUrlExtension() {
        return "template_route/map_view";
    }

    @Override
    protected TemplateRouteDtoRequest getRequestObject() {
        // Each call builds a new request around the same stored list.
        TemplateRouteDtoRequest req = new TemplateRouteDtoRequest();
        req.setTemplateGuids(templateGuids);
        return req;
    }
}
