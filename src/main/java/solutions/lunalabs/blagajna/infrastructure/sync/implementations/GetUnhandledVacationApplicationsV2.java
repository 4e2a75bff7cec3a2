package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

/**
 * Without a group guid, the applications of every employee the user may decide on.
 */
public class GetUnhandledVacationApplicationsV2 extends GetSyncer<WorkTimeDtoResponse> {

    private final String groupGuid;

    public GetUnhandledVacationApplicationsV2(String groupGuid) {
        this.groupGuid = groupGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/get_unhandled_vacation_applications_v2"
                + (groupGuid != null ? "?groupGuid=" + groupGuid : "");
    }
}
