/*
 * Sends a list of attendees, plus a flag for linked events, to "scheduler/update_attendance"
 * inside an AttendeDtoRequest.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

public class UpdateAttendance extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    private final List<AttendeDto> attendes;
    /**
     * Being a Boolean, it may be null, and it is then sent as null rather than false.
     */
    private final Boolean updateForLinkedEvents;

    public UpdateAttendance(List<AttendeDto> attendes, Boolean updateForLinkedEvents) {
        this.attendes = attendes;
        this.updateForLinkedEvents = updateForLinkedEvents;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/update_attendance";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        // The list is set by reference, so edits made to it before this call are included. An
        // empty list is sent as an empty list.
        AttendeDtoRequest req = new AttendeDtoRequest();
        req.setAttendes(attendes);
        req.setUpdateForLinkedEvents(updateForLinkedEvents);
        return req;
    }
}
