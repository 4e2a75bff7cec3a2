/*
 * Finishes a point-of-sale transaction. The constructor captures the transaction, the output type
 * and the e-mail flag. getRequestObject wraps them in a new UpdateTransactionDtoRequest for the
 * fixed finish path, and the reply is typed as the transaction with its items.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.OutputType;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionWithItemsDto;
import solutions.lunalabs.hermes.transport.transaction.UpdateTransactionDtoRequest;

public class FinishTransaction extends AbstractSyncer<UpdateTransactionDtoRequest, TransactionWithItemsDto> {

    private final TransactionDto transaction;
    private final OutputType outputType;
    /**
     * A boxed Boolean, so a null flag is passed on as null rather than false.
     */
    private final Boolean sendInvoiceEmail;

    public FinishTransaction(TransactionDto transaction, OutputType outputType, Boolean sendInvoiceEmail) {
        this.transaction = transaction;
        this.outputType = outputType;
        this.sendInvoiceEmail = sendInvoiceEmail;
    }

    @Override
    protected String getUrlExtension() {
        return "transaction/finish_transaction";
    }

    @Override
    protected UpdateTransactionDtoRequest getRequestObject() {
        // A new wrapper is made on each call, and the three captured values are set on it by
        // reference.
        UpdateTransactionDtoRequest req = new UpdateTransactionDtoRequest();
        req.setTransaction(transaction);
        req.setOutputType(outputType);
        req.setSendInvoiceEmail(sendInvoiceEmail);
        return req;
    }
}
