/*
 * Attaches one delivery document to one route stop, naming both by GUID in the URL and expecting
 * the updated planned route back; only the URL is supplied here.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

/**
 * Attaches the document to one stop of a route; AttachDeliveryDocumentToRoute attaches it to the route.
 */
public class AttachDeliveryDocument extends GetSyncer<PlannedRouteDtoResponse> {

    private final UUID deliveryDocumentGuid;
    private final UUID routeStopGuid;

    public AttachDeliveryDocument(UUID deliveryDocumentGuid, UUID routeStopGuid) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
        this.routeStopGuid = routeStopGuid;
    }

    @Override
    protected String getUrlExtension() {
        // Order matters: document GUID first, then the route stop GUID.
        return "route_stop/attach_delivery_document/" + deliveryDocumentGuid + "/" + routeStopGuid;
    }
}
