/*
 * Searches groups under app_groups/search_any_groups. On every call it copies the search text, an
 * is-empty flag, an active flag and a page into a new request.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.groups.AnyGroupDtoRequest;
import solutions.lunalabs.hermes.transport.groups.AnyGroupDtoResponse;

public class SearchAnyGroup extends AbstractSyncer<AnyGroupDtoRequest, AnyGroupDtoResponse> {

    private final String searchString;
    /**
     * Boxed Booleans allow null as well as true and false, and a null is set on the request
     * unchanged.
     */
    private final Boolean isEmpty;
    private final Boolean active;
    private final PageInfo pageInfo;

    public SearchAnyGroup(String searchString, Boolean isEmpty, Boolean active, PageInfo pageInfo) {
        this.searchString = searchString;
        this.isEmpty = isEmpty;
        this.active = active;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "app_groups/search_any_groups";
    }

    @Override
    protected AnyGroupDtoRequest getRequestObject() {
        // A new request is built per call from the four stored values, so repeated calls never
        // share one object.
        AnyGroupDtoRequest req = new AnyGroupDtoRequest();
        req.setSearchString(searchString);
        req.setIsEmpty(isEmpty);
        req.setActive(active);
        req.setPageInfo(pageInfo);
        return req;
    }
}
