/*
 * Attaches a delivery document to a planned route with a GET call whose path carries both GUIDs.
 * There is no request body, and the response is typed as a planned route.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class AttachDeliveryDocumentToRoute extends GetSyncer<PlannedRouteDtoResponse> {

    private final UUID deliveryDocumentGuid;
    private final UUID plannedRouteGuid;

    public AttachDeliveryDocumentToRoute(UUID deliveryDocumentGuid, UUID plannedRouteGuid) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
        this.plannedRouteGuid = plannedRouteGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The segment order is fixed: document GUID first, then route GUID, for example
        // ".../attach_delivery_document_to_route/<docGuid>/<routeGuid>".
        return "route_stop/attach_delivery_document_to_route/" + deliveryDocumentGuid + "/" + plannedRouteGuid;
    }
}
