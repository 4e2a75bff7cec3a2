package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.pos.BalanceSheetDtoResponse;

/**
 * A new balance sheet of the project, not yet stored: all its used warehouse items and work diary used time.
 */
public class GetBalanceSheetItems extends GetSyncer<BalanceSheetDtoResponse> {

    private final UUID projectGuid;

    public GetBalanceSheetItems(UUID projectGuid) {
        this.projectGuid = projectGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "balance_sheets/get_balance_sheet_items/" + projectGuid;
    }
}
