package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetSimpleDto;

/**
 * Balance sheets filtered by the search text and, when given, their status. Filters other than the text go in the query string.
 */
public class SearchBalanceSheets extends SearchCodeList<BalanceSheetSimpleDto, SearchBalanceSheets> {

    public SearchBalanceSheets(String searchString, PageInfo pageInfo) {
        super("balance_sheets/search_balance_sheets", searchString, pageInfo);
    }
}
