/*
 * Sends the decision on a vacation application as its own body and expects a
 * VacationApplicationDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.transport.employee.VacationApplicationDtoResponse;

/**
 * Allows or refuses a vacation application (allowedLeave "yes" or "no") with a comment.
 */
public class DecideVacationApplication extends AbstractSyncer<VacationApplicationResultDto, VacationApplicationDtoResponse> {

    private final VacationApplicationResultDto result;

    public DecideVacationApplication(VacationApplicationResultDto result) {
        this.result = result;
    }

    @Override
    protected String getUrlExtension() {
        // This sits under the work_time path, not a separate vacation path.
        return "work_time/decide_vacation_application";
    }

    @Override
    protected VacationApplicationResultDto getRequestObject() {
        // The result DTO is sent as it is, with the allow flag and comment already filled in by
        // the caller.
        return result;
    }
}
