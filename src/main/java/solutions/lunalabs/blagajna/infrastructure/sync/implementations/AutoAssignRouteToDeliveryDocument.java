/*
 * Asks the server to pick a route for one delivery document, sending its GUID in a
 * DeliveryDocumentDtoRequest and expecting the updated document back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

/**
 * The reply's notAssignedToRouteLbl is empty when a route was assigned, else the label key of the reason.
 */
public class AutoAssignRouteToDeliveryDocument extends AbstractSyncer<DeliveryDocumentDtoRequest, DeliveryDocumentDtoResponse> {

    private final UUID deliveryDocumentGuid;

    public AutoAssignRouteToDeliveryDocument(UUID deliveryDocumentGuid) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
    }

    @Override
    protected String getUrlExtension() {
        // Fixed URL; the document is named only in the request body.
        return "delivery_document/auto_assign_route";
    }

    @Override
    protected DeliveryDocumentDtoRequest getRequestObject() {
        // A new request on each call, with just the document id set.
        DeliveryDocumentDtoRequest req = new DeliveryDocumentDtoRequest();
        req.setDeliveryDocumentId(deliveryDocumentGuid);
        return req;
    }
}
