/*
 * Passes the caller's balance sheet as the body to the fixed finish path and types the reply as a
 * BalanceSheetDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetDto;
import solutions.lunalabs.hermes.transport.pos.BalanceSheetDtoResponse;

/**
 * Issues the balance sheet: the server numbers it and stores it as finished.
 */
public class FinishBalanceSheet extends AbstractSyncer<BalanceSheetDto, BalanceSheetDtoResponse> {

    private final BalanceSheetDto balanceSheet;

    public FinishBalanceSheet(BalanceSheetDto balanceSheet) {
        this.balanceSheet = balanceSheet;
    }

    @Override
    protected String getUrlExtension() {
        return "balance_sheets/finish_balance_sheet";
    }

    @Override
    protected BalanceSheetDto getRequestObject() {
        // The same BalanceSheetDto given to the constructor, so changes the caller makes before
        // the request is built are sent.
        return balanceSheet;
    }
}
