/*
 * Searches partial absence types through the shared code-list path with the partial_absence_type
 * segment. Unlike the code-list lookups here that send empty requests, it sends search text, a
 * page and an active flag.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.basic.PartialAbsenceTypeDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchPartialAbsenceTypes extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<PartialAbsenceTypeDto>> {

    private final String searchString;
    private final PageInfo pageInfo;
    /**
     * Boxed, so null is allowed next to true and false, and it is passed on as null.
     */
    private final Boolean active;

    public SearchPartialAbsenceTypes(String searchString, PageInfo pageInfo, Boolean active) {
        this.searchString = searchString;
        this.pageInfo = pageInfo;
        this.active = active;
    }

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/partial_absence_type";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // Built anew on each call from the three stored values, so calls do not share a request
        // object.
        CodeListDtoRequest req = new CodeListDtoRequest();
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
        req.setActive(active);
        return req;
    }
}
