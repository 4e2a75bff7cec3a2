package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.simpledto.TransactionSimpleDto;

/**
 * Issued transactions filtered by the search text and, when given, customer (or company) and status. Filters other than the text go in the query string.
 */
public class SearchTransactions extends SearchCodeList<TransactionSimpleDto, SearchTransactions> {

    public SearchTransactions(String searchString, PageInfo pageInfo) {
        super("transaction/search_transactions", searchString, pageInfo);
    }
}
