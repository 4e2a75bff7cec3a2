/*
 * Asks the server to resolve a conflicting delivery document by direct correction, sending the
 * document id and the corrected delivery confirmation. Unlike the syncers here that prebuild their
 * request, this one stores its inputs and builds a new request on each getRequestObject call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.DeliveryDocumentResolutionStrategy;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

public class DirectCorrectDeliveryDocument extends AbstractSyncer<DeliveryDocumentDtoRequest, DeliveryDocumentDtoResponse> {

    private final UUID deliveryDocumentId;
    private final DeliveryConfirmationDto correctedConfirmation;

    public DirectCorrectDeliveryDocument(UUID deliveryDocumentId, DeliveryConfirmationDto correctedConfirmation) {
        this.deliveryDocumentId = deliveryDocumentId;
        this.correctedConfirmation = correctedConfirmation;
    }

    @Override
    protected String getUrlExtension() {
        return "delivery_document/resolve_conflicting_delivery_document";
    }

    @Override
    protected DeliveryDocumentDtoRequest getRequestObject() {
        DeliveryDocumentDtoRequest req = new DeliveryDocumentDtoRequest();
        req.setDeliveryDocumentId(deliveryDocumentId);
        // The strategy is fixed to DIRECT_CORRECTION, so callers cannot choose another resolution
        // strategy through this class. The endpoint receives the strategy alongside the corrected
        // confirmation.
        req.setResolutionStrategy(DeliveryDocumentResolutionStrategy.DIRECT_CORRECTION);
        req.setDeliveryConfirmation(correctedConfirmation);
        return req;
    }
}
