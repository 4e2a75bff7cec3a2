/*
 * Displays one bank account read-only in a popup; setBankAccount fills the two labels.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.bankaccountview;

import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;

/**
 * Shows the bank and IBAN of one bank account.
 */
public class BankAccountViewPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private LabelDisplay bank;
    @FXML
    private LabelDisplay iban;

    /**
     * bankAccount must not be null. A missing bank shows empty text, while the IBAN is shown as
     * given.
     */
    public void setBankAccount(BankAccountDto bankAccount) {
        bank.setText(bankAccount.getBank() != null ? bankAccount.getBank().getName() : "");
        iban.setText(bankAccount.getIban());
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("bankAccountUC");
    }
}
