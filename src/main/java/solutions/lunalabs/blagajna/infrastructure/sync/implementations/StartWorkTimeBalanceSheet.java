/*
 * Posts a WorkTimeBalanceSheetSimpleDto to
 * "work_time_balance_sheet/start_with_work_time_balance_sheet", wrapped in a
 * WorkTimeBalanceSheetDtoRequest, with the reply typed as WorkTimeBalanceSheetDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoRequest;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;

public class StartWorkTimeBalanceSheet extends AbstractSyncer<WorkTimeBalanceSheetDtoRequest, WorkTimeBalanceSheetDtoResponse> {

    /**
     * Held by reference, so any change the caller makes to this object before getRequestObject
     * runs is part of what is sent.
     */
    private final WorkTimeBalanceSheetSimpleDto workTimeBalanceSheet;

    public StartWorkTimeBalanceSheet(WorkTimeBalanceSheetSimpleDto workTimeBalanceSheet) {
        this.workTimeBalanceSheet = workTimeBalanceSheet;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time_balance_sheet/start_with_work_time_balance_sheet";
    }

    @Override
    protected WorkTimeBalanceSheetDtoRequest getRequestObject() {
        // A new wrapper is made on each call, and only the simple sheet is set on it.
        WorkTimeBalanceSheetDtoRequest req = new WorkTimeBalanceSheetDtoRequest();
        req.setWorkTimeBalanceSheetSimple(workTimeBalanceSheet);
        return req;
    }
}
