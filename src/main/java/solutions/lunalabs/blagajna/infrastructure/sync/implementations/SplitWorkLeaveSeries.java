package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

/**
 * Splits the series of the given work leave so that a new series starts at it.
 */
public class SplitWorkLeaveSeries extends AbstractSyncer<Object, WorkTimeDtoResponse> {

    private final String workLeaveGuid;

    public SplitWorkLeaveSeries(String workLeaveGuid) {
        this.workLeaveGuid = workLeaveGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/split_work_leave_series/" + workLeaveGuid;
    }
}
