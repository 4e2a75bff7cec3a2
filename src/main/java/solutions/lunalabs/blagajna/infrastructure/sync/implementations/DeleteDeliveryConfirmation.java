/*
 * Deletes a delivery confirmation by GUID, expecting the affected planned route in reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class DeleteDeliveryConfirmation extends DeleteSyncer<PlannedRouteDtoResponse> {

    private final UUID deliveryConfirmationGuid;

    public DeleteDeliveryConfirmation(UUID deliveryConfirmationGuid) {
        this.deliveryConfirmationGuid = deliveryConfirmationGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The path sits under route_stop, as the confirmation belongs to a stop.
        return "route_stop/delete_delivery_confirmation/" + deliveryConfirmationGuid;
    }
}
