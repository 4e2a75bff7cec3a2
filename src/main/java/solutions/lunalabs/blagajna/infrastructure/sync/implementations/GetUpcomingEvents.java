/*
 * Sends a ReservationDtoRequest that the caller has already built, and expects a
 * ReservationDtoResponse back. The constructor stores the request, and getRequestObject returns it
 * unchanged.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoResponse;

/**
 * Team visits that have not started yet, searched by name.
 */
public class GetUpcomingEvents extends AbstractSyncer<ReservationDtoRequest, ReservationDtoResponse> {

    private final ReservationDtoRequest request;

    public GetUpcomingEvents(ReservationDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/upcomming_events";
    }

    @Override
    protected ReservationDtoRequest getRequestObject() {
        // This is the same reference the constructor received, not a copy. Any change the caller
        // makes to it before the request body is taken is what gets sent.
        return request;
    }
}
