/*
 * Sends one delivery document's id to the delivery_document/revert_status_to_delivered path, in a
 * request type shared with the other revert calls.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

public class RevertStatusToDelivered extends AbstractSyncer<DeliveryDocumentDtoRequest, DeliveryDocumentDtoResponse> {

    private final UUID deliveryDocumentGuid;

    public RevertStatusToDelivered(UUID deliveryDocumentGuid) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "delivery_document/revert_status_to_delivered";
    }

    @Override
    protected DeliveryDocumentDtoRequest getRequestObject() {
        DeliveryDocumentDtoRequest req = new DeliveryDocumentDtoRequest();
        // Only the id is set, with no null check, and a new request object is made on every call,
        // so calls never share state.
        req.setDeliveryDocumentId(deliveryDocumentGuid);
        return req;
    }
}
