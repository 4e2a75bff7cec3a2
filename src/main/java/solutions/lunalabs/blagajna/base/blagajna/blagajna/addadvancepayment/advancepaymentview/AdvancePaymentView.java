/*
 * A one-row view of an advance payment on a bill: its transaction number after a label, the used
 * amount to two decimals, and a remove button whose action the caller supplies.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.addadvancepayment.advancepaymentview;

import com.jfoenix.controls.JFXButton;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * One advance payment used on a bill: its invoice number and the amount used.
 */
public class AdvancePaymentView extends HBox {

    private final Label number = new Label();
    private final Label amount = new Label();
    private final JFXButton remove = Components.buttonRemove();

    public AdvancePaymentView() {
        getStyleClass().add("advance-payment-view");
        setSpacing(10);
        setAlignment(Pos.CENTER_LEFT);
        getChildren().addAll(number, amount, remove);
    }

    public void setAdvancePayment(AdvancePaymentDto advancePayment) {
        // A missing transaction number leaves just the label and a trailing space.
        number.setText(Lbl.forKey("advancePayment") + " " + (advancePayment.getTransactionNumber() != null ? advancePayment.getTransactionNumber() : ""));
        amount.setText(DecimalUtil.formatBigDecimal(advancePayment.getUsedAmount(), 2));
    }

    public void setRemoveAction(EventHandler<ActionEvent> action) {
        remove.setOnAction(action);
    }

    /**
     * Takes the button out of the row for views where the advance must not be removed;
     * setRemoveAction then has no visible effect.
     */
    public void removeRemoveButton() {
        getChildren().remove(remove);
    }
}
