/*
 * Full sale transaction: status and type, amount, customer and company, links to an offer, balance
 * sheet, quotation or periodic invoice, item lines, free texts, payments, advance payments and
 * credit transactions, plus timing and invoice-display flags. The class declares no methods, so it
 * meets ITransaction through Lombok-generated accessors or members inherited from BaseDtoModel.
 * Equality compares every field, nested lists included, together with BaseDtoModel's fields.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.abstraction.ITransaction;
import solutions.lunalabs.hermes.enums.Language;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.enums.TransactionType;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.offer.simpledto.OfferSimpleDto;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetSimpleDto;
import solutions.lunalabs.hermes.model.pos.simpledto.TransactionSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class TransactionDto extends BaseDtoModel implements ITransaction {
    private TransactionStatus status;
    private TransactionType typeOfTransaction;
    private BigDecimal amount;
    private CustomerDto customer;
    private CompanySimpleDto company;
    private OfferSimpleDto offer;
    private BalanceSheetSimpleDto balanceSheet;
    /**
     * Set separately from balanceSheet; the class does not derive one from the other.
     */
    private UUID fromBalanceSheetId;
    /**
     * A String id, unlike the UUID that fromBalanceSheetId uses.
     */
    private String fromQuotationId;
    private Boolean isFromPeriodicInvoice;
    private String invoiceComment;
    private List<TransactionItemDto> transactionItems;
    private List<TransactionFreeTextDto> transactionFreeTexts;
    private List<PaymentDto> payments;
    private List<AdvancePaymentDto> advancePayments;
    /**
     * Related transactions appear as TransactionSimpleDto objects here and as plain guid strings
     * in guidToRelatedTransactions.
     */
    private List<TransactionSimpleDto> creditTransactions;
    private List<String> guidToRelatedTransactions;
    private List<String> documentClauses;
    /**
     * endtime, paymentDue, starttime and paidTime are Long values, while the service period uses
     * LocalDate.
     */
    private Long endtime;
    private LocalDate serviceProvidedStarted;
    private LocalDate serviceProvidedFinished;
    private Long paymentDue;
    private String paymentClassification;
    private Boolean containsProductCollections;
    private Boolean publishToFurs;
    private String invoiceEmailRecipient;
    private Language languageCode;
    private String transactionNumber;
    private Long starttime;
    private Boolean showCustomerOnInvoice;
    private Boolean showOrdererOnInvoice;
    private Boolean showManagerOnInvoice;
    private Boolean showPaymentTypeOnInvoice;
    private Boolean alreadyPaidFromQuotation;
    private Long paidTime;
}
