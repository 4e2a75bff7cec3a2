package solutions.lunalabs.blagajna.base.employees.employees.editemployee.editbankaccount;

import solutions.lunalabs.hermes.model.common.BankAccountInfoDto;

/**
 * Told when the bank account dialog added a new account or changed the one it was given.
 */
public class BankAccountListener {

    public void added(BankAccountInfoDto bankAccount) {
    }

    public void edited() {
    }
}
