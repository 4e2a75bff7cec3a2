package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.pos.BalanceSheetDtoResponse;

/**
 * Fetches one balance sheet, with its GUID string appended unchanged as the last segment of the
 * path.
 */
public class GetBalanceSheet extends GetSyncer<BalanceSheetDtoResponse> {

    private final String guid;

    public GetBalanceSheet(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "balance_sheets/get_balance_sheet/" + guid;
    }
}
