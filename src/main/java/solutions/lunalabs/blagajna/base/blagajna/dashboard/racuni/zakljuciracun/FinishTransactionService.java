/*
 * Copies every value of a FinishTransactionInfo onto a TransactionDto in one call, changing the
 * given transaction in place.
 */
package solutions.lunalabs.blagajna.base.blagajna.dashboard.racuni.zakljuciracun;

import java.util.ArrayList;

import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Writes what the finish dialog collected onto the transaction before it is sent or previewed.
 */
public class FinishTransactionService {

    public void setTransactionValues(TransactionDto transaction, FinishTransactionInfo info) {
        transaction.setTypeOfTransaction(info.getTransactionType());
        transaction.setShowCustomerOnInvoice(info.isShowCustomerOnInvoice());
        transaction.setShowOrdererOnInvoice(info.isShowOrdererOnInvoice());
        transaction.setShowManagerOnInvoice(info.isShowManagerOnInvoice());
        transaction.setShowPaymentTypeOnInvoice(info.isShowPaymentType());
        transaction.setAlreadyPaidFromQuotation(info.isAlreadyPaidFromQuotation());
        transaction.setServiceProvidedStarted(info.getServiceStarted());
        transaction.setServiceProvidedFinished(info.getServiceFinished());
        // A missing due date stays null; otherwise the date is turned into milliseconds with
        // DateTimeUtil.
        transaction.setPaymentDue(info.getPaymentDue() != null ? DateTimeUtil.localDateToMillis(info.getPaymentDue()) : null);
        // The payment lists are copied, so later changes to the info's lists do not reach the
        // transaction; neither list may be null.
        transaction.setPayments(new ArrayList<>(info.getPayments()));
        transaction.setAdvancePayments(new ArrayList<>(info.getAdvancePayments()));
    }
}
