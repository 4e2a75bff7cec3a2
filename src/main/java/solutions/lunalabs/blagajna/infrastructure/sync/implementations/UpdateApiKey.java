/*
 * Sends an edited API key to the update endpoint; the constructor wraps the given key in a request
 * via its builder, and getRequestObject returns that same request on every call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.administration.settings.apikey.ApiKeyDto;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoReq;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoRes;

public class UpdateApiKey extends AbstractSyncer<ApiKeyDtoReq, ApiKeyDtoRes> {

    private final ApiKeyDtoReq req;

    public UpdateApiKey(ApiKeyDto dto) {
        // Built once here, so later calls do not rebuild the request from dto.
        req = ApiKeyDtoReq.builder()
                .apiKey(dto)
                .build();
    }

    @Override
    protected String getUrlExtension() {
        return "api_key/update_api_key";
    }

    @Override
    protected ApiKeyDtoReq getRequestObject() {
        return req;
    }
}
