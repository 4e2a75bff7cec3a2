/*
 * Requests reservation templates from "reservation_template/search_reservation_templates", giving
 * AbstractSyncer that path and a ReservationDtoRequest built from the search text and active flag
 * passed to the constructor.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoResponse;

public class SearchReservationTemplates extends AbstractSyncer<ReservationDtoRequest, ReservationDtoResponse> {

    private final String searchString;
    private final Boolean active;

    public SearchReservationTemplates(String searchString, Boolean active) {
        this.searchString = searchString;
        this.active = active;
    }

    @Override
    protected String getUrlExtension() {
        return "reservation_template/search_reservation_templates";
    }

    /**
     * A fresh request is built on every call from the two final fields. A null active Boolean is
     * passed on as null, not turned into false.
     */
    @Override
    protected ReservationDtoRequest getRequestObject() {
        ReservationDtoRequest req = new ReservationDtoRequest();
        req.setSearchString(searchString);
        req.setActive(active);
        return req;
    }
}
