/*
 * Searches the work leave types through the shared code-list search endpoint, where the last path
 * segment names the list; the reply is a CodeListDtoResponse of WorkLeaveTypeDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchWorkLeaveTypes extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<WorkLeaveTypeDto>> {

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/work_leave_type";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // Nothing is set on this new request, whereas SearchCodeList fills in the search text and
        // page info.
        return new CodeListDtoRequest();
    }
}
