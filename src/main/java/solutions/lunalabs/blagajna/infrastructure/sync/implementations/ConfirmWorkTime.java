/*
 * Confirms a single work time by sending it, as a one-element list, in a WorkTimeDtoRequest and
 * expecting a WorkTimeDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

/**
 * Confirms a work time with the regular and overtime hours the user accepted.
 */
public class ConfirmWorkTime extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final WorkTimeDto workTime;

    public ConfirmWorkTime(WorkTimeDto workTime) {
        this.workTime = workTime;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/confirm_work_time";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        // The request carries a list, so the single entry is wrapped; List.of rejects null, so a
        // null workTime throws NullPointerException here.
        req.setWorkTimes(List.of(workTime));
        return req;
    }
}
