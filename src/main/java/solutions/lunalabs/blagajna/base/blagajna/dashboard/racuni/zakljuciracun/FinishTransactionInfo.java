/*
 * Immutable set of the finish dialog's choices, built with one constructor taking every field in
 * declaration order and read through getters by FinishTransactionService.setTransactionValues.
 */
package solutions.lunalabs.blagajna.base.blagajna.dashboard.racuni.zakljuciracun;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import solutions.lunalabs.hermes.enums.TransactionType;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentDto;
import solutions.lunalabs.hermes.model.pos.PaymentDto;

/**
 * What the finish dialog collected for the bill.
 */
@Getter
@AllArgsConstructor
public class FinishTransactionInfo {

    private final TransactionType transactionType;
    private final boolean showCustomerOnInvoice;
    private final boolean showOrdererOnInvoice;
    private final boolean showManagerOnInvoice;
    /**
     * The service dates are kept as LocalDate and written as they are; paymentDue alone is turned
     * into milliseconds when it is copied.
     */
    private final LocalDate serviceStarted;
    private final LocalDate serviceFinished;
    private final LocalDate paymentDue;
    /**
     * Must not be null, as must advancePayments: the service copies both with new ArrayList, which
     * throws on null.
     */
    private final List<PaymentDto> payments;
    private final boolean showPaymentType;
    private final boolean alreadyPaidFromQuotation;
    private final List<AdvancePaymentDto> advancePayments;
}
