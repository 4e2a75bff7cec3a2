/*
 * Moves one delivery document onto another planned route. Both UUIDs are sent in a
 * PlannedRouteDtoRequest body to a fixed path, and the reply is typed as a
 * PlannedRouteDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class MoveDeliveryDocumentToAnotherPlannedRoute extends AbstractSyncer<PlannedRouteDtoRequest, PlannedRouteDtoResponse> {

    private final UUID deliveryDocumentGuid;
    private final UUID plannedRouteGuid;

    public MoveDeliveryDocumentToAnotherPlannedRoute(UUID deliveryDocumentGuid, UUID plannedRouteGuid) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
        this.plannedRouteGuid = plannedRouteGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "planned_route/move_delivery_document_to_another_route";
    }

    @Override
    protected PlannedRouteDtoRequest getRequestObject() {
        PlannedRouteDtoRequest req = new PlannedRouteDtoRequest();
        req.setDeliveryDocumentGuid(deliveryDocumentGuid);
        // The target route goes into the request field routeId, not a field named after the
        // planned route. Keep this mapping if the request type changes.
        req.setRouteId(plannedRouteGuid);
        return req;
    }
}
