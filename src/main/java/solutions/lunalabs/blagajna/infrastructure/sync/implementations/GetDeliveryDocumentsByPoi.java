/*
 * Fetches the delivery documents tied to one point of interest through a GET call, with the POI
 * GUID as the last path segment.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

public class GetDeliveryDocumentsByPoi extends GetSyncer<DeliveryDocumentDtoResponse> {

    private final UUID poiGuid;

    public GetDeliveryDocumentsByPoi(UUID poiGuid) {
        this.poiGuid = poiGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The explicit toString() throws NullPointerException when the path is built if poiGuid is
        // null.
        return "delivery_document/get_by_poi/" + poiGuid.toString();
    }
}
