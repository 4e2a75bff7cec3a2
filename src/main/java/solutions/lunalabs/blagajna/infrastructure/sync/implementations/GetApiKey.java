/*
 * Fetches a single API key by its GUID through a GET call, with the GUID appended as the final
 * path segment.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoRes;

public class GetApiKey extends GetSyncer<ApiKeyDtoRes> {

    private final UUID guid;

    public GetApiKey(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // Concatenation uses the UUID's standard hyphenated text form.
        return "api_key/get_api_key/" + guid;
    }
}
