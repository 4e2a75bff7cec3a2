package solutions.lunalabs.blagajna.base.util;

import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.utils.StringUtils;

public class SepaDBPaymentUtil {

    /**
     * A transaction can be paid by SEPA direct debit when its customer has a bank account with an
     * IBAN and a signed SEPA mandate (mandate identification and signature date).
     */
    public static boolean checkIfReadyForSepaPayment(TransactionDto transaction) {
        if (transaction == null || transaction.getCustomer() == null) {
            return false;
        }
        CustomerDto customer = transaction.getCustomer();
        return customer.getBankAccount() != null
                && StringUtils.notEmpty(customer.getBankAccount().getIban())
                && StringUtils.notEmpty(customer.getSepaStatementIdentification())
                && customer.getSepaStatementSignatureDate() != null;
    }
}
