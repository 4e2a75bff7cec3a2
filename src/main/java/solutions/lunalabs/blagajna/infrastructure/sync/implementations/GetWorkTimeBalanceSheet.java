/*
 * Fetches one work time balance sheet through GetSyncer and expects a
 * WorkTimeBalanceSheetDtoResponse. The sheet's UUID, in standard text form, is the final segment
 * of the URL extension.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;

public class GetWorkTimeBalanceSheet extends GetSyncer<WorkTimeBalanceSheetDtoResponse> {

    private final UUID guid;

    public GetWorkTimeBalanceSheet(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time_balance_sheet/get_work_time_balance_sheet/" + guid;
    }
}
