/*
 * Popup for the bank name and IBAN of an account owned by the caller; it does not save anything
 * itself. The entered values reach the caller only through the account object passed in or through
 * the listener. After validation passes, the popup closes whether or not a listener is set.
 */
package solutions.lunalabs.blagajna.base.employees.employees.editemployee.editbankaccount;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.common.BankAccountInfoDto;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

/**
 * Popup for the bank and IBAN of a bank account. A new account is reported through added(); an
 * account given with setBankAccount is changed in place and reported through edited().
 */
public class EditBankAccountPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextInput bank;
    @FXML
    private HorizontalTextInput iban;
    @FXML
    private JFXButton edit;

    private BankAccountDto bankAccount;
    private BankAccountListener bankAccountListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(bank);
    }

    public void setBankAccount(BankAccountDto bankAccount) {
        this.bankAccount = bankAccount;
        if (bankAccount != null) {
            // An account without a bank prefills an empty bank name, and the button is relabelled
            // as save for an existing account.
            bank.setText(bankAccount.getBank() != null ? bankAccount.getBank().getName() : "");
            iban.setText(bankAccount.getIban());
            edit.setText(Lbl.forKey("saveUC"));
        }
    }

    public void setBankAccountListener(BankAccountListener bankAccountListener) {
        this.bankAccountListener = bankAccountListener;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // The account's existing bank object is reused so its other fields are kept. A new
        // AnyGroupDto is made only for a new account or an account without a bank.
        AnyGroupDto bankDto = bankAccount != null && bankAccount.getBank() != null ? bankAccount.getBank() : new AnyGroupDto();
        bankDto.setName(bank.getText().trim());
        // Spaces are removed and letters upper-cased: "si12 3456 7890" becomes "SI1234567890".
        String ibanText = iban.getText().replace(" ", "").toUpperCase();
        if (bankAccount != null) {
            bankAccount.setBank(bankDto);
            bankAccount.setIban(ibanText);
            if (bankAccountListener != null) {
                bankAccountListener.edited();
            }
        } else {
            BankAccountInfoDto info = new BankAccountInfoDto();
            info.setBank(bankDto);
            info.setIban(ibanText);
            if (bankAccountListener != null) {
                bankAccountListener.added(info);
            }
        }
        // Closes only after validation has passed and the listener, if any, has been told.
        closeView();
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
