/*
 * Sends attendees in their new order, with a flag for linked events, inside an AttendeDtoRequest.
 * The reply is typed as an AttendeDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

public class ReorderAttendance extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    private final List<AttendeDto> attendes;
    private final Boolean reorderForLinkedEvents;

    public ReorderAttendance(List<AttendeDto> attendes, Boolean reorderForLinkedEvents) {
        this.attendes = attendes;
        this.reorderForLinkedEvents = reorderForLinkedEvents;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/reorder_attendance";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        AttendeDtoRequest req = new AttendeDtoRequest();
        req.setAttendes(attendes);
        // The constructor's reorderForLinkedEvents is stored in the request field
        // updateForLinkedEvents. As a boxed Boolean it can also be null.
        req.setUpdateForLinkedEvents(reorderForLinkedEvents);
        return req;
    }
}
