/*
 * Dialog that assigns a card code to a customer. setData stores the customer and shows their name
 * and current card code. editClicked validates the card code input, sends the trimmed code through
 * UpdateActiveCard for that customer, then closes and passes the card returned by the server to
 * the listener.
 */
package solutions.lunalabs.blagajna.base.customers.cards.attachcustomercard;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.customers.cards.AttachPersonCardListener;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateActiveCard;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Gives a customer a card: the card's code is typed or read by the card reader. The customer's
 * current card, if any, is replaced.
 */
public class AttachCustomerCardPresenter extends CloseablePresenter {

    @FXML
    private HorizontalLabelDisplay customer;
    @FXML
    private HorizontalLabelDisplay currentCard;
    @FXML
    private HorizontalTextInput cardCode;
    @FXML
    private JFXButton edit;

    /**
     * Set only by setData, and needed by editClicked for the customer's guid.
     */
    private CustomerSimpleDto customerDto;
    private AttachPersonCardListener cardListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        cardCode.setMandatory(true);
        setFocus(cardCode);
    }

    public void setData(CustomerSimpleDto customerDto, ActiveCardDto card) {
        this.customerDto = customerDto;
        // The name shown is the first and last name joined with a space.
        customer.setText(StringUtils.join(" ", customerDto.getFirstName(), customerDto.getLastName()));
        // An empty string is shown when the customer has no card.
        currentCard.setText(card != null ? card.getCode() : "");
    }

    /**
     * Whether the customer is fixed by the caller; this dialog has no customer picker, so the
     * customer is always the one given to setData.
     */
    public void freezeCustomer(boolean freeze) {
        // Only disables the customer label.
        customer.setDisable(freeze);
    }

    /**
     * This dialog keeps its own AttachPersonCardListener, which reports the card that was
     * attached.
     */
    public void setActionListener(AttachPersonCardListener cardListener) {
        this.cardListener = cardListener;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        ActiveCardDto card = new ActiveCardDto();
        // Surrounding spaces are trimmed, which matters for codes typed by hand.
        card.setCode(cardCode.getText().trim());
        // setData must have been called before saving, because customerDto is read here without a
        // check.
        UpdateActiveCard update = new UpdateActiveCard(customerDto.getGuid(), card);
        update.asyncWithHandler(event -> {
            // The dialog closes before the listener runs. Unlike other save dialogs, it shows no
            // success snackbar.
            closeView();
            if (cardListener != null) {
                // Only added is called on this listener, never edited.
                cardListener.added(update.getValue().getCard());
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("assignCardUC");
    }
}
