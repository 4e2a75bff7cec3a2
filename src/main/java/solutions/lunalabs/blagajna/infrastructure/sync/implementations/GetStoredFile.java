/*
 * Builds the path for one stored file from its UUID, with the reply typed as StoredFileDtoRequest.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.base.StoredFileDtoRequest;

public class GetStoredFile extends GetSyncer<StoredFileDtoRequest> {

    private final UUID guid;

    public GetStoredFile(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid yields the segment "null".
        return "storage/get_stored_file/" + guid;
    }
}
