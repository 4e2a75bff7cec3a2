/*
 * Resolves a conflicting delivery document with a chosen DeliveryDocumentResolutionStrategy. The
 * document guid, the strategy and an optional planned route guid are stored in the constructor and
 * sent together in a DeliveryDocumentDtoRequest to a fixed path, with the reply typed as a
 * DeliveryDocumentDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.DeliveryDocumentResolutionStrategy;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

/**
 * plannedRouteGuid is the route to deliver again with (REDELIVER), null for the other strategies.
 */
public class ResolveConflictingDeliveryDocument extends AbstractSyncer<DeliveryDocumentDtoRequest, DeliveryDocumentDtoResponse> {

    private final UUID deliveryDocumentGuid;
    private final DeliveryDocumentResolutionStrategy resolutionStrategy;
    private final UUID plannedRouteGuid;

    public ResolveConflictingDeliveryDocument(
            UUID deliveryDocumentGuid,
            DeliveryDocumentResolutionStrategy resolutionStrategy,
            UUID plannedRouteGuid
    ) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
        this.resolutionStrategy = resolutionStrategy;
        this.plannedRouteGuid = plannedRouteGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "delivery_document/resolve_conflicting_delivery_document";
    }

    @Override
    protected DeliveryDocumentDtoRequest getRequestObject() {
        // Each value is passed on unchanged and nothing is checked here. For example, a strategy
        // other than REDELIVER with a null route guid gives a request whose plannedRouteId is
        // null. Note that the two guids map to the request fields deliveryDocumentId and
        // plannedRouteId.
        DeliveryDocumentDtoRequest req = new DeliveryDocumentDtoRequest();
        req.setDeliveryDocumentId(deliveryDocumentGuid);
        req.setResolutionStrategy(resolutionStrategy);
        req.setPlannedRouteId(plannedRouteGuid);
        return req;
    }
}
