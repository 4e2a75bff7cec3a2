/*
 * Sends one attendee to "scheduler/update_attendee_comment" in an AttendeDtoRequest. It uses the
 * single-attendee setter, not the list setter that UpdateAttendance uses.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

public class UpdateAttendeeComment extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    private final AttendeDto attende;

    public UpdateAttendeeComment(AttendeDto attende) {
        this.attende = attende;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/update_attendee_comment";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        // Nothing here pulls out the comment alone; the whole AttendeDto is set on the request.
        AttendeDtoRequest req = new AttendeDtoRequest();
        req.setAttende(attende);
        return req;
    }
}
