package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;

/**
 * Fetches one delivery document by UUID from the short "delivery_document/get/" path, with the
 * UUID appended.
 */
public class GetDeliveryDocument extends GetSyncer<DeliveryDocumentDtoResponse> {

    private final UUID guid;

    public GetDeliveryDocument(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "delivery_document/get/" + guid;
    }
}
