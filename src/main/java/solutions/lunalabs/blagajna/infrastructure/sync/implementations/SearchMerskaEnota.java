/*
 * Fetches the merska_enota list through the shared code-list search path. The path's last segment
 * picks the list, and each item comes back as a MerskaEnotaDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchMerskaEnota extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<MerskaEnotaDto>> {

    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/merska_enota";
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        // A new empty request on each call, carrying no text, page or active flag.
        return new CodeListDtoRequest();
    }
}
