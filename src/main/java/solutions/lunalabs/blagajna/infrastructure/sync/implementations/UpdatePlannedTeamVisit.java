package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoResponse;

/**
 * With checkAvailability set on the visit, the server only lists the reservations that occupy its place or user and saves nothing while there are any.
 */
public class UpdatePlannedTeamVisit extends AbstractSyncer<PlannedTeamVisitDto, ReservationDtoResponse> {

    private final PlannedTeamVisitDto plannedTeamVisit;

    public UpdatePlannedTeamVisit(PlannedTeamVisitDto plannedTeamVisit) {
        this.plannedTeamVisit = plannedTeamVisit;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/update_planned_team_visit";
    }

    @Override
    protected PlannedTeamVisitDto getRequestObject() {
        return plannedTeamVisit;
    }
}
