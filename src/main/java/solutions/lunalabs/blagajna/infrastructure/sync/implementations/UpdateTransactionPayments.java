/*
 * Replaces the payment list of one transaction on the server and expects the updated transaction
 * back; once a response arrives it starts a SyncMyPosSession run in the background.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.transport.transaction.UpdatePaymentsRequest;

public class UpdateTransactionPayments extends AbstractSyncer<UpdatePaymentsRequest, TransactionDto> {

    private final UUID transactionGuid;
    /**
     * The caller's list itself is stored, not a copy, so changes made to it before
     * getRequestObject runs are the ones sent.
     */
    private final List<PaymentDto> payments;

    public UpdateTransactionPayments(UUID transactionGuid, List<PaymentDto> payments) {
        this.transactionGuid = transactionGuid;
        this.payments = payments;
    }

    @Override
    protected String getUrlExtension() {
        return "transaction/update_transaction_payments";
    }

    @Override
    protected UpdatePaymentsRequest getRequestObject() {
        UpdatePaymentsRequest req = new UpdatePaymentsRequest();
        req.setTransactionGuid(transactionGuid);
        req.setPayments(payments);
        return req;
    }

    @Override
    protected void afterResponseReceived(TransactionDto responseObject) {
        // The returned transaction is not used here; only the follow-up sync runs, through
        // asyncWithHandler.
        new SyncMyPosSession().asyncWithHandler();
    }
}
