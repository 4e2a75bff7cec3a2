/*
 * Asks for an issued invoice to be emailed again to a given address. It builds a minimal
 * transaction inside an UpdateTransactionDtoRequest and expects a TransactionDto back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.transport.transaction.UpdateTransactionDtoRequest;

public class ResendInvoiceEmail extends AbstractSyncer<UpdateTransactionDtoRequest, TransactionDto> {

    private final String transactionGuid;
    private final String emailAddress;

    public ResendInvoiceEmail(String transactionGuid, String emailAddress) {
        this.transactionGuid = transactionGuid;
        this.emailAddress = emailAddress;
    }

    @Override
    protected String getUrlExtension() {
        return "transaction/resend_invoice_email";
    }

    @Override
    protected UpdateTransactionDtoRequest getRequestObject() {
        UpdateTransactionDtoRequest req = new UpdateTransactionDtoRequest();
        TransactionDto transaction = new TransactionDto();
        // The String guid is parsed only when the request is built, not in the constructor.
        // Malformed text throws IllegalArgumentException, and null throws NullPointerException.
        // The TransactionDto carries only this guid and the recipient address.
        transaction.setGuid(UUID.fromString(transactionGuid));
        transaction.setInvoiceEmailRecipient(emailAddress);
        req.setTransaction(transaction);
        return req;
    }
}
