/*
 * Posts a delivery document to "delivery_document/update", wrapped in a
 * DeliveryDocumentDtoRequest, with the reply typed as DeliveryDocumentDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

public class UpdateDeliveryDocument extends AbstractSyncer<DeliveryDocumentDtoRequest, DeliveryDocumentDtoResponse> {

    /**
     * Only the DTO is stored; the wrapper is created fresh in getRequestObject.
     */
    private final DeliveryDocumentDto deliveryDocument;

    public UpdateDeliveryDocument(DeliveryDocumentDto deliveryDocument) {
        this.deliveryDocument = deliveryDocument;
    }

    @Override
    protected String getUrlExtension() {
        return "delivery_document/update";
    }

    @Override
    protected DeliveryDocumentDtoRequest getRequestObject() {
        // Only the delivery document is set on the wrapper, so every other request field keeps
        // whatever the wrapper's constructor gives it.
        DeliveryDocumentDtoRequest req = new DeliveryDocumentDtoRequest();
        req.setDeliveryDocument(deliveryDocument);
        return req;
    }
}
