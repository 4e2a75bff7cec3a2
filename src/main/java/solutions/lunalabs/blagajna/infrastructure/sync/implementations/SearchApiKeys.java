/*
 * Pages through API keys that match a search text. The request is built with the DTO's builder
 * from the two values stored at construction.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoReq;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoRes;

public class SearchApiKeys extends AbstractSyncer<ApiKeyDtoReq, ApiKeyDtoRes> {

    private final String searchString;
    private final PageInfo pageInfo;

    public SearchApiKeys(String searchString, PageInfo pageInfo) {
        this.searchString = searchString;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "api_key/search_api_keys";
    }

    @Override
    protected ApiKeyDtoReq getRequestObject() {
        // The builder runs anew on each call, so every call yields a separate request. Only the
        // search text and the page are given to the builder here.
        return ApiKeyDtoReq.builder()
                .searchString(searchString)
                .pageInfo(pageInfo)
                .build();
    }
}
