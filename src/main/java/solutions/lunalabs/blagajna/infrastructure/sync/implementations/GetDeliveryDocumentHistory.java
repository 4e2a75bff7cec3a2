package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

/**
 * Fetches the history of one delivery document, with the document UUID's string form as the last
 * path segment.
 */
public class GetDeliveryDocumentHistory extends GetSyncer<DeliveryDocumentDtoResponse> {

    private final UUID guid;

    public GetDeliveryDocumentHistory(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "delivery_document/get_delivery_document_history/" + guid;
    }
}
