/*
 * Searches employee groups by text and page, with two optional Boolean filters: one for empty
 * groups and one for active groups. These are copied into a new request on each call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.groups.EmployeeGroupDtoRequest;
import solutions.lunalabs.hermes.transport.groups.EmployeeGroupDtoResponse;

public class SearchEmployeeGroup extends AbstractSyncer<EmployeeGroupDtoRequest, EmployeeGroupDtoResponse> {

    private final String searchString;
    private final Boolean emptyGroup;
    private final PageInfo pageInfo;
    private final Boolean onlyActive;

    /**
     * The argument order is text, empty flag, page, active flag, which is not the order
     * SearchAnyGroup uses. Check it when passing Booleans by position, because swapping them still
     * compiles.
     */
    public SearchEmployeeGroup(String searchString, Boolean emptyGroup, PageInfo pageInfo, Boolean onlyActive) {
        this.searchString = searchString;
        this.emptyGroup = emptyGroup;
        this.pageInfo = pageInfo;
        this.onlyActive = onlyActive;
    }

    @Override
    protected String getUrlExtension() {
        return "employee_group/search_employee_group";
    }

    @Override
    protected EmployeeGroupDtoRequest getRequestObject() {
        // Null flags are set as null; no default is filled in here.
        EmployeeGroupDtoRequest req = new EmployeeGroupDtoRequest();
        req.setSearchString(searchString);
        req.setEmptyGroup(emptyGroup);
        req.setPageInfo(pageInfo);
        req.setOnlyActive(onlyActive);
        return req;
    }
}
