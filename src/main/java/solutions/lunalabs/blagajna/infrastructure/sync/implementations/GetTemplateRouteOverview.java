/*
 * Builds the path for a template route's overview from its UUID. The reply is typed as
 * TemplateRouteDtoResponse, which the template map and POI lookups share.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;

public class GetTemplateRouteOverview extends GetSyncer<TemplateRouteDtoResponse> {

    private final UUID templateRouteGuid;

    public GetTemplateRouteOverview(UUID templateRouteGuid) {
        this.templateRouteGuid = templateRouteGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "template_route/get_template_route_overview/" + templateRouteGuid;
    }
}
