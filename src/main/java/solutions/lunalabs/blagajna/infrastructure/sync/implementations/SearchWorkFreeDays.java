/*
 * Searches the work-free days through the shared code-list search endpoint, where the last path
 * segment names the list; the reply is a CodeListDtoResponse of WorkFreeDayDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.WorkFreeDayDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchWorkFreeDays extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<WorkFreeDayDto>> {

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/work_free_day";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // The request is new with nothing set, whereas SearchCodeList fills in the search text and
        // page info.
        return new CodeListDtoRequest();
    }
}
