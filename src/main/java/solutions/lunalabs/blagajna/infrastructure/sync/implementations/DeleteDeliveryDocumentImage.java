/*
 * Removes one delivery confirmation photo by its stored file GUID, expecting the planned route in
 * reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class DeleteDeliveryDocumentImage extends DeleteSyncer<PlannedRouteDtoResponse> {

    private final UUID storedFileGuid;

    public DeleteDeliveryDocumentImage(UUID storedFileGuid) {
        this.storedFileGuid = storedFileGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The URL names the stored file only, not the confirmation or route stop.
        return "route_stop/remove_delivery_confirmation_photo/" + storedFileGuid;
    }
}
