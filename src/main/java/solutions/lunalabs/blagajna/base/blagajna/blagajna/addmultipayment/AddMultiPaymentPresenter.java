/*
 * Collects several payments toward a required amount. initialize loads the active payment types
 * into the combo box. addPayment checks the chosen type and the typed amount, builds a payment
 * that copies the type's flags and bank account, and appends it. After every change the payment
 * rows are rebuilt and the remaining amount is shown and prefilled. User changes also notify the
 * change listener, while setAmount and setSelectedPayments only redraw.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.addmultipayment;

import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import lombok.Setter;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.paymentholder.PaymentView;
import solutions.lunalabs.blagajna.base.util.TransactionUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPaymentTypes;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Splits a bill over several payments: the user picks a payment type and an amount and adds it;
 * the amount field offers what is still left to pay.
 */
public class AddMultiPaymentPresenter extends BasicPresenter {

    @FXML
    private JFXComboBox<PaymentTypeDto> paymentType;
    @FXML
    private JFXTextField amount;
    @FXML
    private Label remaining;
    @FXML
    private VBox paymentsContainer;

    /**
     * Owned here; getSelectedPayments hands out a copy, and setSelectedPayments copies the given
     * elements in.
     */
    private List<PaymentDto> payments;
    private BigDecimal requiredAmount;
    @Setter
    private Pane parentContainer;
    @Setter
    private EventHandler<ActionEvent> onPaymentsChangeListener;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        payments = new ArrayList<>();
        requiredAmount = BigDecimal.ZERO;
        // Shows each type by name; fromString returns null, so typed text is never turned into a
        // type.
        paymentType.setConverter(new StringConverter<>() {
            @Override
            public String toString(PaymentTypeDto type) {
                return type != null ? type.getName() : "";
            }

            @Override
            public PaymentTypeDto fromString(String text) {
                return null;
            }
        });
        SearchPaymentTypes search = new SearchPaymentTypes();
        search.asyncWithHandler(event -> {
            if (search.getValue() != null && search.getValue().getItems() != null) {
                // Only types whose active flag is true are offered.
                paymentType.getItems().setAll(search.getValue().getItems().stream()
                        .filter(type -> BooleanUtils.isTrue(type.getActive())).toList());
            }
        });
    }

    /**
     * The amount the payments have to reach.
     */
    public void setAmount(BigDecimal requiredAmount) {
        // A null amount counts as zero, so the remaining amount is never computed from null.
        this.requiredAmount = requiredAmount != null ? requiredAmount : BigDecimal.ZERO;
        refresh();
    }

    public Collection<PaymentDto> getSelectedPayments() {
        return new ArrayList<>(payments);
    }

    public void setSelectedPayments(List<PaymentDto> selectedPayments) {
        payments.clear();
        payments.addAll(selectedPayments);
        refresh();
    }

    @FXML
    private void addPayment(ActionEvent event) {
        PaymentTypeDto type = paymentType.getValue();
        BigDecimal value = DecimalUtil.getBigDecimalNoThrow(amount.getText());
        if (type == null) {
            Components.showSnackbarRed(Lbl.forKey("pleaseSelectPaymentTypeUC"));
            return;
        }
        // A value that does not parse comes back as null and, like zero or a negative amount, is
        // refused.
        if (value == null || value.compareTo(BigDecimal.ZERO) <= 0) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterValidNumber"));
            return;
        }
        PaymentDto payment = new PaymentDto();
        payment.setPaymenttype(type);
        payment.setChangeLogging(type.getChangeLogging());
        payment.setProvider(type.getProvider());
        payment.setCashPayment(type.getCashPayment());
        payment.setSepaDBPayment(type.getSepaDd());
        // The bank account is assigned by TransactionUtil from the type and the device session.
        TransactionUtil.assignTransactionPaymentBankAccount(payment, type, DeviceSession.getInstance());
        payment.setAmount(value);
        payment.setTime(System.currentTimeMillis());
        payments.add(payment);
        changed();
    }

    /**
     * Used for user actions only, so the listener hears of adds and removes but not of values set
     * by the caller.
     */
    private void changed() {
        refresh();
        if (onPaymentsChangeListener != null) {
            onPaymentsChangeListener.handle(new ActionEvent());
        }
    }

    /**
     * Required minus the sum of all payment amounts; it goes negative when the payments exceed the
     * required amount.
     */
    private BigDecimal remainingAmount() {
        return requiredAmount.subtract(payments.stream().map(PaymentDto::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add));
    }

    private void refresh() {
        paymentsContainer.getChildren().clear();
        for (PaymentDto payment : payments) {
            PaymentView view = new PaymentView();
            view.setPayment(payment);
            // Each row's handler removes the payment object it was built for and then rebuilds all
            // rows.
            view.setRemoveAction(event -> {
                payments.remove(payment);
                changed();
            });
            paymentsContainer.getChildren().add(view);
        }
        // Example: required 50.00 with payments of 20.00 and 10.00 shows 20.00 and prefills 20.00;
        // with 60.00 paid it shows a negative remainder and clears the field.
        BigDecimal left = remainingAmount();
        remaining.setText(Lbl.forKey("remainingToPay") + ": " + DecimalUtil.formatBigDecimal(left, 2));
        amount.setText(left.compareTo(BigDecimal.ZERO) > 0 ? DecimalUtil.formatBigDecimal(left, 2) : "");
    }
}
