/*
 * Fetches a single work time by its UUID through GetSyncer and expects a WorkTimeDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

/**
 * One work time with its partial absences and custom fields.
 */
public class GetWorkTime extends GetSyncer<WorkTimeDtoResponse> {

    private final UUID workTimeGuid;

    public GetWorkTime(UUID workTimeGuid) {
        this.workTimeGuid = workTimeGuid;
    }

    @Override
    protected String getUrlExtension() {
        // A null workTimeGuid is joined as the text null rather than failing here.
        return "work_time/get_work_time/" + workTimeGuid;
    }
}
