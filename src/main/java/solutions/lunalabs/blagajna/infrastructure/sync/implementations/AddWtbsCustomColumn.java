/*
 * Sends a request that adds a custom column, named by the caller, to one work time balance sheet
 * identified by its GUID. The constructor assembles the request once, and getRequestObject hands
 * out that same instance on every call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoRequest;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;

public class AddWtbsCustomColumn extends AbstractSyncer<WorkTimeBalanceSheetDtoRequest, WorkTimeBalanceSheetDtoResponse> {

    private final WorkTimeBalanceSheetDtoRequest req = new WorkTimeBalanceSheetDtoRequest();

    public AddWtbsCustomColumn(
            UUID balanceSheetGuid,
            String columnName
    ) {
        // Only the GUID is set on the sheet DTO. The column name travels on the request itself,
        // beside the sheet, not inside it.
        WorkTimeBalanceSheetDto dto = new WorkTimeBalanceSheetDto();
        dto.setGuid(balanceSheetGuid);
        req.setWorkTimeBalanceSheet(dto);
        req.setCustomColumnName(columnName);
    }

    @Override
    protected String getUrlExtension() {
        return "work_time_balance_sheet/add_custom_column";
    }

    @Override
    protected WorkTimeBalanceSheetDtoRequest getRequestObject() {
        return req;
    }
}
