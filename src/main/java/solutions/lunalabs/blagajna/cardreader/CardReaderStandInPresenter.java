package solutions.lunalabs.blagajna.cardreader;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;

/**
 * Stand-in for the card reader device: the card number is typed instead of read, and handled as a
 * read card (RfidUtil.cardRead).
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
