package solutions.lunalabs.blagajna.base.util;

import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;

public class TransactionUtil {

    /**
     * Sets the bank account the payment goes to: the payment type's own account, or else the
     * installation's default account; none when neither is set.
     */
    public static void assignTransactionPaymentBankAccount(PaymentDto payment, PaymentTypeDto paymentType, DeviceSession deviceSession) {
        BankAccountDto bankAccount = paymentType != null ? paymentType.getBankAccount() : null;
        if (bankAccount == null && deviceSession != null && deviceSession.getInstanceSettings() != null) {
            bankAccount = deviceSession.getInstanceSettings().getDefaultBankAccount();
        }
        payment.setBankAccount(bankAccount);
    }
}
