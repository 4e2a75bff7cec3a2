/*
 * Builds the path for one transaction from its string guid. The reply is typed as
 * TransactionDtoResponse, the same type GetTransactionFromOffer uses.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transaction.TransactionDtoResponse;

/**
 * One stored transaction with its items, free texts and payments.
 */
public class GetTransactionDto extends GetSyncer<TransactionDtoResponse> {

    private final String transactionGuid;

    public GetTransactionDto(String transactionGuid) {
        this.transactionGuid = transactionGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The guid string is appended as given.
        return "transaction/get_transaction_dto/" + transactionGuid;
    }
}
