/*
 * Adds a point of interest to a template route, carrying both GUIDs in the URL only;
 * getRequestObject is not overridden, hence the Object request type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class AddPoiToTemplateRoute extends AbstractSyncer<Object, PoiDtoResponse> {

    private final UUID templateRouteGuid;
    private final UUID poiGuid;

    public AddPoiToTemplateRoute(UUID templateRouteGuid, UUID poiGuid) {
        this.templateRouteGuid = templateRouteGuid;
        this.poiGuid = poiGuid;
    }

    @Override
    protected String getUrlExtension() {
        // Order matters: template route first, then the point of interest.
        return "poi/add_poi_to_template_route/" + templateRouteGuid + "/" + poiGuid;
    }
}
