/*
 * Sends a transaction guid together with a paid time, and expects the updated TransactionDto back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.TransactionDto;

/**
 * Records when an issued invoice was paid.
 */
public class MarkTransactionAsPaid extends AbstractSyncer<TransactionDto, TransactionDto> {

    private final UUID transactionGuid;
    private final Long paidTime;

    public MarkTransactionAsPaid(UUID transactionGuid, Long paidTime) {
        this.transactionGuid = transactionGuid;
        this.paidTime = paidTime;
    }

    @Override
    protected String getUrlExtension() {
        return "transaction/mark_transaction_as_paid";
    }

    @Override
    protected TransactionDto getRequestObject() {
        // Builds a bare TransactionDto with just the guid and paidTime set. A null paidTime is
        // passed on as null, because the field is a boxed Long.
        TransactionDto transaction = new TransactionDto();
        transaction.setGuid(transactionGuid);
        transaction.setPaidTime(paidTime);
        return transaction;
    }
}
