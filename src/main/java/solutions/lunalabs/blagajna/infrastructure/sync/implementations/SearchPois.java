/*
 * Searches POI records by text and page at the poi/search path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.company.PoiDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class SearchPois extends AbstractSyncer<PoiDtoRequest, PoiDtoResponse> {

    /**
     * Built once and filled in by the constructor. getRequestObject hands back this same object
     * every time, so changes made to it later carry over to every call.
     */
    private final PoiDtoRequest req = new PoiDtoRequest();

    public SearchPois(String searchString, PageInfo pageInfo) {
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
    }

    @Override
    protected String getUrlExtension() {
        return "poi/search";
    }

    @Override
    protected PoiDtoRequest getRequestObject() {
        return req;
    }
}
