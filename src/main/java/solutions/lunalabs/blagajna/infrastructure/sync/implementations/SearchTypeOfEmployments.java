/*
 * Fetches the type-of-employment code list. The path is the shared code-list search path ending in
 * "type_of_employment", and the reply is typed as CodeListDtoResponse of TypeOfEmploymentDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.basic.employment.TypeOfEmploymentDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchTypeOfEmployments extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<TypeOfEmploymentDto>> {

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/type_of_employment";
    }

    /**
     * Nothing is filled in on the request, so the path segment is the only thing that selects the
     * employment types.
     */
    @Override
    protected CodeListDtoRequest getRequestObject() {
        return new CodeListDtoRequest();
    }
}
