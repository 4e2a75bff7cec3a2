/*
 * Builds the path for one planned visit from its UUID. It shares ReservationDtoResponse with
 * GetPlannedTeamVisit but takes a UUID rather than a string.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoResponse;

public class GetPlannedVisit extends GetSyncer<ReservationDtoResponse> {

    private final UUID guid;

    public GetPlannedVisit(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/get_planned_visit/" + guid;
    }
}
