/*
 * Finishes a planned team visit. The visit is fixed at construction, while the attendee list and
 * the location are set afterwards through Lombok setters. getRequestObject packs all three into a
 * new AttendeDtoRequest each time it is called.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

public class FinishAttendance extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    private final PlannedTeamVisitDto plannedTeamVisit;

    /**
     * Set through the generated setAttendes; if it is never called, the request carries null
     * attendees.
     */
    @Setter
    private List<AttendeDto> attendes;
    /**
     * Set through the generated setLocation; stays null unless set.
     */
    @Setter
    private String location;

    public FinishAttendance(PlannedTeamVisitDto plannedTeamVisit) {
        this.plannedTeamVisit = plannedTeamVisit;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/finis_plannned_team_visit";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        // The fields are read when this runs, so the setters must be called before the request is
        // built.
        AttendeDtoRequest req = new AttendeDtoRequest();
        req.setPlannedTeamVisit(plannedTeamVisit);
        req.setAttendes(attendes);
        req.setLocation(location);
        return req;
    }
}
