package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

/**
 * Without a group guid, the work leaves of every employee the user may confirm.
 */
public class GetUnhandledWorkLeavesV2 extends GetSyncer<WorkTimeDtoResponse> {

    private final String groupGuid;

    public GetUnhandledWorkLeavesV2(String groupGuid) {
        this.groupGuid = groupGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/get_unhandled_work_leaves_v2"
                + (groupGuid != null ? "?groupGuid=" + groupGuid : "");
    }
}
