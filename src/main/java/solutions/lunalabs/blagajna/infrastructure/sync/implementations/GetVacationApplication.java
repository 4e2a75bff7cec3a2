/*
 * Fetches one vacation application by guid through GetSyncer and expects a
 * VacationApplicationDtoResponse. The guid is appended as the last segment of the URL extension.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.VacationApplicationDtoResponse;

/**
 * A vacation application with its decision, when it has one.
 */
public class GetVacationApplication extends GetSyncer<VacationApplicationDtoResponse> {

    private final UUID vacationApplicationGuid;

    public GetVacationApplication(UUID vacationApplicationGuid) {
        this.vacationApplicationGuid = vacationApplicationGuid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid is joined as the text null, so the path would end in /null.
        return "work_time/get_vacation_application/" + vacationApplicationGuid;
    }
}
