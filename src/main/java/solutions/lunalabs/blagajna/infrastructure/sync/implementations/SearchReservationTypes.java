/*
 * Fetches the reservation type code list. AbstractSyncer gets the shared code-list search path,
 * ending in "reservation_type", and the reply is typed as CodeListDtoResponse of
 * ReservationTypeDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.ReservationTypeDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

public class SearchReservationTypes extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<ReservationTypeDto>> {


    @Override
    protected String getUrlExtension() {
        return "code_lists/search_code_lists/reservation_type";
    }

    /**
     * Nothing is set on the request, so the last path segment alone picks which code list is
     * searched.
     */
    @Override
    protected CodeListDtoRequest getRequestObject() {
        return new CodeListDtoRequest();
    }
}
