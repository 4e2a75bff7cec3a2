/*
 * Searches places by text. It uses the scheduler's reservation request type as the body and reads
 * back a place response.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.scheduler.PlaceDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoRequest;

public class SearchPlaces extends AbstractSyncer<ReservationDtoRequest, PlaceDtoResponse> {

    private final String searchString;

    public SearchPlaces(String searchString) {
        this.searchString = searchString;
    }

    @Override
    protected String getUrlExtension() {
        return "place/search_places";
    }

    @Override
    protected ReservationDtoRequest getRequestObject() {
        // Only the search text is filled in. The reservation request's other fields are left
        // unset, and no page is sent.
        ReservationDtoRequest req = new ReservationDtoRequest();
        req.setSearchString(searchString);
        return req;
    }
}
