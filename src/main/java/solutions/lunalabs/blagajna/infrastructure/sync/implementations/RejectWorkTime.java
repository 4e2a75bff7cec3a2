/*
 * Sends a single WorkTimeDto for rejection inside a WorkTimeDtoRequest, and expects a
 * WorkTimeDtoResponse back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

/**
 * Rejects a work time.
 */
public class RejectWorkTime extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final WorkTimeDto workTime;

    public RejectWorkTime(WorkTimeDto workTime) {
        this.workTime = workTime;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/reject_work_time";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        // The request takes a list, so the one work time is wrapped in an immutable one-element
        // list. List.of throws NullPointerException if workTime is null, and it does so here
        // rather than in the constructor.
        req.setWorkTimes(List.of(workTime));
        return req;
    }
}
