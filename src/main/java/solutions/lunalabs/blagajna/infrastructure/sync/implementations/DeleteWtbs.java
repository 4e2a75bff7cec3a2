/*
 * Deletes a work time balance sheet named by GUID, expecting a WorkTimeBalanceSheetDtoResponse in
 * reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;

public class DeleteWtbs extends DeleteSyncer<WorkTimeBalanceSheetDtoResponse> {

    private final UUID guid;

    public DeleteWtbs(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The class name is short, but the path spells out work_time_balance_sheet in full.
        return "work_time_balance_sheet/delete_work_time_balance_sheet/" + guid;
    }
}
