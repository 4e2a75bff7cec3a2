/*
 * Fetches the work times of one series through GetSyncer and expects a WorkTimeDtoResponse. The
 * series guid ends the URL extension.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

public class GetWorkLeavesBySeries extends GetSyncer<WorkTimeDtoResponse> {

    /**
     * The guid is held as a String and goes into the path as given, with no UUID parse.
     */
    private final String seriesGuid;

    public GetWorkLeavesBySeries(String seriesGuid) {
        this.seriesGuid = seriesGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/get_work_series/" + seriesGuid;
    }
}
