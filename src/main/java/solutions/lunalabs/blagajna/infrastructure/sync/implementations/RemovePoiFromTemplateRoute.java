/*
 * Removes one POI from a template route through DeleteSyncer. Both UUIDs go into the path, with
 * the template route first and the POI second, and the reply is typed as a PoiDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class RemovePoiFromTemplateRoute extends DeleteSyncer<PoiDtoResponse> {

    private final UUID templateRouteGuid;
    private final UUID poiGuid;

    public RemovePoiFromTemplateRoute(UUID templateRouteGuid, UUID poiGuid) {
        this.templateRouteGuid = templateRouteGuid;
        this.poiGuid = poiGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "poi/remove_poi_from_template_route/" + templateRouteGuid + "/" + poiGuid;
    }
}
