/*
 * Deletes a delivery document named by GUID, expecting a DeliveryDocumentDtoResponse in reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

public class DeleteDeliveryDocument extends DeleteSyncer<DeliveryDocumentDtoResponse> {

    private final UUID guid;

    public DeleteDeliveryDocument(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The path segment is just delete, unlike the delete_* names used elsewhere.
        return "delivery_document/delete/" + guid;
    }
}
