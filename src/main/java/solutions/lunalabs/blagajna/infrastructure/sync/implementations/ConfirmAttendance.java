/*
 * Confirms attendance for a list of attendees, wrapping them in an AttendeDtoRequest and expecting
 * an AttendeDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

public class ConfirmAttendance extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    private final List<AttendeDto> attendes;

    public ConfirmAttendance(List<AttendeDto> attendes) {
        this.attendes = attendes;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/confirm_attendance";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        // Only the attendee list is set; other request fields stay at their defaults.
        AttendeDtoRequest req = new AttendeDtoRequest();
        req.setAttendes(attendes);
        return req;
    }
}
