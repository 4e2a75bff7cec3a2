/*
 * Detaches a delivery document from its current route and moves it to another delivery date,
 * sending the document's GUID and the new date in a DeliveryDocumentDtoRequest and expecting the
 * updated document.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

public class DetachAndMoveDeliveryDocument extends AbstractSyncer<DeliveryDocumentDtoRequest, DeliveryDocumentDtoResponse> {

    private final UUID deliveryDocumentGuid;
    private final LocalDate deliveryDate;

    public DetachAndMoveDeliveryDocument(UUID deliveryDocumentGuid, LocalDate deliveryDate) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
        this.deliveryDate = deliveryDate;
    }

    @Override
    protected String getUrlExtension() {
        // Fixed URL; both values travel only in the request body.
        return "delivery_document/detach_and_move_delivery_document";
    }

    @Override
    protected DeliveryDocumentDtoRequest getRequestObject() {
        // A new request on each call.
        DeliveryDocumentDtoRequest req = new DeliveryDocumentDtoRequest();
        req.setDeliveryDocumentId(deliveryDocumentGuid);
        // The date set here is the one the document is moved to; a null date is passed on
        // unchanged.
        req.setDeliveryDate(deliveryDate);
        return req;
    }
}
