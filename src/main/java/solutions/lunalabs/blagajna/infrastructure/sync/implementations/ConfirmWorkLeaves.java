/*
 * Confirms a list of work leaves, sent as WorkTimeDto entries in a WorkTimeDtoRequest, and expects
 * a WorkTimeDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

public class ConfirmWorkLeaves extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final List<WorkTimeDto> workLeaves;

    public ConfirmWorkLeaves(List<WorkTimeDto> workLeaves) {
        this.workLeaves = workLeaves;
    }

    @Override
    protected String getUrlExtension() {
        // Leaves use the same request type as work times and are told apart by this path.
        return "work_time/confirm_work_leaves";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        // The leaves go in the workTimes field; the request type has no separate leave field here.
        req.setWorkTimes(workLeaves);
        return req;
    }
}
