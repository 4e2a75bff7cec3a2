/*
 * Finishes a work time balance sheet by wrapping the DTO given at construction in a new
 * WorkTimeBalanceSheetDtoRequest for the fixed finish path. The reply is typed as a work time
 * balance sheet response.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoRequest;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;

public class FinishWorkTimeBalanceSheet extends AbstractSyncer<WorkTimeBalanceSheetDtoRequest, WorkTimeBalanceSheetDtoResponse> {

    private final WorkTimeBalanceSheetDto workTimeBalanceSheet;

    public FinishWorkTimeBalanceSheet(WorkTimeBalanceSheetDto workTimeBalanceSheet) {
        this.workTimeBalanceSheet = workTimeBalanceSheet;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time_balance_sheet/finish_work_time_balance_sheet";
    }

    @Override
    protected WorkTimeBalanceSheetDtoRequest getRequestObject() {
        // The sheet is sent inside a request wrapper rather than on its own; it is the only field
        // set on the wrapper.
        WorkTimeBalanceSheetDtoRequest req = new WorkTimeBalanceSheetDtoRequest();
        req.setWorkTimeBalanceSheet(workTimeBalanceSheet);
        return req;
    }
}
