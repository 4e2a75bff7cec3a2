/*
 * A one-row view of a payment: its type name and its amount to two decimals, with a remove button
 * whose action the caller supplies.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.paymentholder;

import com.jfoenix.controls.JFXButton;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * One payment: its type and amount, with a remove button unless removal is disabled.
 */
public class PaymentView extends HBox {

    private final Label type = new Label();
    private final Label amount = new Label();
    private final JFXButton remove = Components.buttonRemove();

    public PaymentView() {
        getStyleClass().add("payment-view");
        setSpacing(10);
        setAlignment(Pos.CENTER_LEFT);
        // A fixed minimum width for the type name lines the amounts up across rows when the names
        // are shorter.
        type.setMinWidth(160);
        getChildren().addAll(type, amount, remove);
    }

    public void setPayment(PaymentDto payment) {
        // A payment without a type shows an empty name.
        type.setText(payment.getPaymenttype() != null ? payment.getPaymenttype().getName() : "");
        amount.setText(DecimalUtil.formatBigDecimal(payment.getAmount(), 2));
    }

    public void setRemoveAction(EventHandler<ActionEvent> action) {
        remove.setOnAction(action);
    }

    /**
     * Removes the button from the row so the payment is shown without a way to remove it.
     */
    public void disableRemove() {
        getChildren().remove(remove);
    }
}
