/*
 * Requests one page of list data for a native type. The constructor captures the type, search
 * text, filters, paging and sorting, and getRequestObject copies all five into a
 * NativeListDataDtoRequest. The path stays fixed whatever the criteria are.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeSortInfo;
import solutions.lunalabs.hermes.transport.nativelayout.NativeListDataDtoRequest;
import solutions.lunalabs.hermes.transport.nativelayout.NativeListDataDtoResponse;

public class GetNativeListData extends AbstractSyncer<NativeListDataDtoRequest, NativeListDataDtoResponse> {

    private final NativeType nativeType;
    private final String searchString;
    /**
     * The constructor keeps the caller's list itself rather than a copy.
     */
    private final List<FilterSelection> filters;
    private final PageInfo pageInfo;
    private final NativeSortInfo sortInfo;

    public GetNativeListData(
            NativeType nativeType,
            String searchString,
            List<FilterSelection> filters,
            PageInfo pageInfo,
            NativeSortInfo sortInfo
    ) {
        this.nativeType = nativeType;
        this.searchString = searchString;
        this.filters = filters;
        this.pageInfo = pageInfo;
        this.sortInfo = sortInfo;
    }

    @Override
    protected String getUrlExtension() {
        // The path carries no parameters, so the type and every criterion reach the server only
        // through the request object.
        return "native/get_native_list_data";
    }

    /**
     * Each call builds a fresh request from the same stored values, so repeated calls give equal
     * requests.
     */
    @Override
    protected NativeListDataDtoRequest getRequestObject() {
        NativeListDataDtoRequest req = new NativeListDataDtoRequest();
        req.setNativeType(nativeType);
        req.setSearchString(searchString);
        req.setFilters(filters);
        req.setPageInfo(pageInfo);
        req.setSortInfo(sortInfo);
        return req;
    }
}
