/*
 * Detaches a delivery document from its route stop through DeleteSyncer. Only the document's UUID
 * appears in the route_stop path, and the reply is typed as a PlannedRouteDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class RemoveAssignedDeliveryDocument extends DeleteSyncer<PlannedRouteDtoResponse> {

    private final UUID deliveryDocumentGuid;

    public RemoveAssignedDeliveryDocument(UUID deliveryDocumentGuid) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "route_stop/remove_attached_document_to_route_stop/" + deliveryDocumentGuid;
    }
}
