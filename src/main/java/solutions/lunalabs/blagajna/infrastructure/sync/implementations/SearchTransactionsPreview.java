package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.TransactionPreview;

/**
 * Issued invoices as list rows, newest first, filtered by number or customer.
 */
public class SearchTransactionsPreview extends SearchCodeList<TransactionPreview, SearchTransactionsPreview> {

    public SearchTransactionsPreview(String searchString, PageInfo pageInfo) {
        super("transaction/search_transactions_preview", searchString, pageInfo);
    }
}
