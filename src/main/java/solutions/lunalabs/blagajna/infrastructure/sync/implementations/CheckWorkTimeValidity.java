/*
 * Sends a list of work times for the server to check, wrapped in a WorkTimeDtoRequest, and expects
 * a WorkTimeDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

public class CheckWorkTimeValidity extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final List<WorkTimeDto> workTimes;

    public CheckWorkTimeValidity(List<WorkTimeDto> workTimes) {
        this.workTimes = workTimes;
    }

    @Override
    protected String getUrlExtension() {
        // A check only; the URL names validation, not saving.
        return "work_time/check_work_time_validity";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        // The caller's list is set as it is, so changing it before the request is built changes
        // what is sent.
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        req.setWorkTimes(workTimes);
        return req;
    }
}
