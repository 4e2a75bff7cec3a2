/*
 * Submits a list of work leave entries to the server for checking. The request is built once in
 * the constructor and returned unchanged on every getRequestObject call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

public class CheckWorkLeave extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final WorkTimeDtoRequest req = new WorkTimeDtoRequest();

    public CheckWorkLeave(List<WorkTimeDto> workLeaves) {
        req.setWorkTimes(workLeaves);
        // The divide-by-planned flag is written explicitly as false rather than left at the new
        // DTO's own initial value.
        req.setDontDivideByPlanned(false);
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/check_work_leave";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        return req;
    }
}
