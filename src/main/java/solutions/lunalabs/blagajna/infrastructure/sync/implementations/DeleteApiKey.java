/*
 * Deletes one API key by GUID through a DeleteSyncer, with the GUID as the last path segment.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoRes;

public class DeleteApiKey extends DeleteSyncer<ApiKeyDtoRes> {

    private final UUID guid;

    public DeleteApiKey(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The explicit toString() means a null guid throws NullPointerException when the path is
        // built.
        return "api_key/delete_api_key/" + guid.toString();
    }
}
