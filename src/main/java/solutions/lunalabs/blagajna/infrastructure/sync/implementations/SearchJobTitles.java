/*
 * Fetches the job title list through the shared code-list search path, where the last segment,
 * job_title, picks the list.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchJobTitles extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<JobTitleDto>> {

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/job_title";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // A fresh, empty request on each call, so no search text, page or active flag is sent.
        return new CodeListDtoRequest();
    }
}
