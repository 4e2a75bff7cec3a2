/*
 * Searches template routes by text with paging, filling one request object in the constructor and
 * returning it from getRequestObject together with a fixed endpoint path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;

public class SearchTemplateRoutes extends AbstractSyncer<TemplateRouteDtoRequest, TemplateRouteDtoResponse> {

    /**
     * One request per instance; repeated getRequestObject calls return this same object, not a
     * copy.
     */
    private final TemplateRouteDtoRequest req = new TemplateRouteDtoRequest();

    public SearchTemplateRoutes(String searchString, PageInfo pageInfo) {
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
    }

    @Override
    protected String getUrlExtension() {
        return "template_route/search_template_routes";
    }

    @Override
    protected TemplateRouteDtoRequest getRequestObject() {
        return req;
    }
}
