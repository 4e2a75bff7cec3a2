/*
 * Builds the path for a transaction's payment history from its guid string, with the reply typed
 * as PaymentRevisionDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transaction.PaymentRevisionDtoResponse;

public class GetPaymentRevisionHistory extends GetSyncer<PaymentRevisionDtoResponse> {

    private final String transactionGuid;

    public GetPaymentRevisionHistory(String transactionGuid) {
        this.transactionGuid = transactionGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The guid is a String appended as given, so its format is not checked here.
        return "transaction/get_transaction_payment_history/" + transactionGuid;
    }
}
