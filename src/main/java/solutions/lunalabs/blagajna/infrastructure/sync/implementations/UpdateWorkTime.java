/*
 * Saves one work time through the work_time/update_work_time path. The request type carries a list
 * of work times, so the single DTO is wrapped in a one-element list.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

/**
 * Saves the times, kilometres, comment, partial absences and custom fields of a work time.
 */
public class UpdateWorkTime extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final WorkTimeDto workTime;

    public UpdateWorkTime(WorkTimeDto workTime) {
        this.workTime = workTime;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/update_work_time";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        // List.of returns an unmodifiable list and throws NullPointerException when workTime is
        // null, so a null work time fails here.
        req.setWorkTimes(List.of(workTime));
        return req;
    }
}
