/*
 * Stand-in (stubs/) for the card reader, a device this machine does not have: the card number is
 * typed into a dialog instead of read.
 */
package solutions.lunalabs.blagajna.cardreader;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;

/**
 * The typed card number is handled as a read card (RfidUtil.cardRead).
 */
public class CardReaderStandInPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput cardCode;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        cardCode.setMandatory(true);
        setFocus(cardCode);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        closeView();
        RfidUtil.cardRead(cardCode.getText().trim(), getParentContainer());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("cardReaderUC");
    }
}
