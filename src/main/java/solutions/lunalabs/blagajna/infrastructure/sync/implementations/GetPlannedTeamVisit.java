/*
 * Builds the path for one planned team visit from a string guid. The reply is typed as
 * ReservationDtoResponse, the same type GetPlannedVisit uses.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoResponse;

public class GetPlannedTeamVisit extends GetSyncer<ReservationDtoResponse> {

    private final String guid;

    public GetPlannedTeamVisit(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/get_planned_team_visit/" + guid;
    }
}
