/*
 * Searches work-time balance sheets either by start and end date windows or by a finished-only
 * flag, each with paging; either constructor fills the one request object that getRequestObject
 * returns.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoRequest;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;

public class SearchWorkTimeBalanceSheets extends AbstractSyncer<WorkTimeBalanceSheetDtoRequest, WorkTimeBalanceSheetDtoResponse> {

    private final WorkTimeBalanceSheetDtoRequest req = new WorkTimeBalanceSheetDtoRequest();

    /**
     * Dates arrive as Long values and are forwarded as they are; this constructor never sets
     * finishedOnly, so the request keeps whatever a new request holds for it.
     */
    public SearchWorkTimeBalanceSheets(Long dateStartFrom, Long dateStartUntil, Long dateEndFrom, Long dateEndUntil, PageInfo pageInfo) {
        req.setStartDateFrom(dateStartFrom);
        req.setStartDateUntil(dateStartUntil);
        req.setEndDateFrom(dateEndFrom);
        req.setEndDateUntil(dateEndUntil);
        req.setPageInfo(pageInfo);
    }

    /**
     * Sets only the flag and paging; the four date bounds are not touched here.
     */
    public SearchWorkTimeBalanceSheets(Boolean finishedOnly, PageInfo pageInfo) {
        req.setFinishedOnly(finishedOnly);
        req.setPageInfo(pageInfo);
    }

    @Override
    protected String getUrlExtension() {
        return "work_time_balance_sheet/search_work_time_balance_sheets";
    }

    @Override
    protected WorkTimeBalanceSheetDtoRequest getRequestObject() {
        return req;
    }
}
