/*
 * Removes one attendee from a scheduler event, wrapping the attendee and a flag for linked events
 * in an AttendeDtoRequest.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

public class DeleteAttendance extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    private final AttendeDto attende;
    /**
     * Boxed Boolean, so null is accepted and passed on unchanged.
     */
    private final Boolean removeForLinkedEvents;

    public DeleteAttendance(AttendeDto attende, Boolean removeForLinkedEvents) {
        this.attende = attende;
        this.removeForLinkedEvents = removeForLinkedEvents;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/delete_attendance";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        AttendeDtoRequest req = new AttendeDtoRequest();
        req.setAttende(attende);
        // The constructor's removeForLinkedEvents is sent in the request's updateForLinkedEvents
        // field; the server is told to apply the removal to linked events too when it is true.
        req.setUpdateForLinkedEvents(removeForLinkedEvents);
        return req;
    }
}
