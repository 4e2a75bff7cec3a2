/*
 * Builds the path for the template routes of one POI, keyed by the POI's UUID rather than a
 * route's. The reply is typed as TemplateRouteDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;

public class GetTemplateRoutesForPoi extends GetSyncer<TemplateRouteDtoResponse> {

    private final UUID poiGuid;

    public GetTemplateRoutesForPoi(UUID poiGuid) {
        this.poiGuid = poiGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "poi/get_template_routes_for_poi/" + poiGuid;
    }
}
