package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.paymentcorrectiondialog;

import com.jfoenix.controls.JFXButton;

import java.math.BigDecimal;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.paymentselection.PaymentSelectionPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateTransactionPayments;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Dialog that replaces a transaction's payment methods. Whether cash is allowed depends on the
 * transaction's FURS publication flag.
 */
@Slf4j
public class PaymentCorrectionDialogPresenter extends CloseablePresenter {

    @FXML
    private Pane container;

    @FXML
    private VBox warningContainer;

    @FXML
    private HBox paymentSelectionContainer;

    @FXML
    private HorizontalLabelDisplay transactionAmount;

    @FXML
    private JFXButton btnConfirm;

    @FXML
    private JFXButton btnCancel;

    /**
     * Nested payment selection presenter for choosing payment methods.
     */
    private PaymentSelectionPresenter paymentSelection;

    /**
     * Current transaction being corrected.
     */
    private TransactionDto transaction;

    /**
     * Warning label displayed in warningContainer.
     */
    private Label cashPaymentWarning;

    /**
     * Listener executed after payment correction is successfully completed.
     */
    @Setter
    private EventHandler<ActionEvent> afterCorrectionListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Initialize payment selection component
        paymentSelection = new PaymentSelectionPresenter();
        paymentSelection.setParentContainer(getContainer());
        // The first child of paymentSelectionContainer must be a VBox. Any other layout fails here
        // with a cast or index exception.
        paymentSelection.attachToView((VBox) paymentSelectionContainer.getChildren().get(0));

        // Initialize warning label (single label reused)
        cashPaymentWarning = new Label();
        cashPaymentWarning.setWrapText(true);
        cashPaymentWarning.getStyleClass().add("warningText");

        // Button actions
        btnCancel.setOnAction(event -> closeView());
        // Confirmation is wired to this button rather than to editClicked, which does nothing.
        btnConfirm.setOnAction(event -> confirmCorrection());

        setFocus(btnConfirm);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("correctPaymentMethodUC");
    }

    /**
     * Set the transaction to correct and initialize the payment selection.
     *
     * @param transaction the transaction to correct
     */
    public void setTransaction(TransactionDto transaction) {
        // Call this only after initializePresenter, because it uses paymentSelection and
        // cashPaymentWarning created there. A null transaction is stored, but the display is left
        // unchanged.
        this.transaction = transaction;

        if (transaction != null) {
            // A missing amount is treated as zero, so neither the display nor the required amount
            // ever receives null.
            BigDecimal amount = transaction.getAmount() != null ? transaction.getAmount() : BigDecimal.ZERO;
            transactionAmount.setText(DecimalUtil.formatBigDecimal(amount, 2) + " €");

            // Initialize payment selection with required amount
            paymentSelection.setRequiredAmount(amount);

            // Load existing payments if available
            if (transaction.getPayments() != null && !transaction.getPayments().isEmpty()) {
                // A null or empty payment list leaves the selection component as it was.
                paymentSelection.setInitialPayments(transaction.getPayments());
            }

            // Show the cash payment warning matching the transaction's FURS publication
            warningContainer.getChildren().clear();
            // The container is cleared just above, so repeated calls show exactly one warning. The
            // same label is reused for both cases.
            if (Boolean.TRUE.equals(transaction.getPublishToFurs())) {
                cashPaymentWarning.setText(Lbl.forKey("infoCashPaymentCannotBeRemoved"));
                warningContainer.getChildren().add(cashPaymentWarning);
            } else {
                // For non-FURS transactions, warn about not being able to add cash payments
                cashPaymentWarning.setText(Lbl.forKey("infoCashPaymentCannotBeAdded"));
                warningContainer.getChildren().add(cashPaymentWarning);
            }
        }
    }

    /**
     * Confirm the payment correction and call the backend service.
     */
    private void confirmCorrection() {
        // Get selected payments
        List<PaymentDto> newPayments = paymentSelection.getSelectedPayments();

        // Validate: If FURS transaction, must have a cash payment
        if (transaction != null) {
            // FURS-published transactions must keep at least one cash payment, and others must
            // have none. A mismatch in either direction stops with the matching message. Payments
            // whose cashPayment is null count as non-cash.
            boolean newPaymentsHaveCash = newPayments.stream()
                    .anyMatch(payment -> Boolean.TRUE.equals(payment.getCashPayment()));
            boolean transactionPublishesToFurs = Boolean.TRUE.equals(transaction.getPublishToFurs());

            // Check if cash payment state matches FURS publication requirement
            if (newPaymentsHaveCash != transactionPublishesToFurs) {
                if (transactionPublishesToFurs) {
                    // FURS transaction must have cash payment
                    Components.showSnackbarRed(Lbl.forKey("infoCashPaymentCannotBeRemoved"));
                } else {
                    // Non-FURS transaction cannot have cash payment
                    Components.showSnackbarRed(Lbl.forKey("infoCashPaymentCannotBeAdded"));
                }
                return;
            }
        }

        // Validate payment selection
        if (!paymentSelection.validatePayments()) {
            // validatePayments shows its own feedback, so this method returns silently.
            return;
        }

        // Check if at least one payment is selected
        if (newPayments.isEmpty()) {
            // This check runs after validatePayments, so an empty selection reaches it only if
            // validation let it pass.
            Components.showSnackbarRed(Lbl.forKey("pleaseSelectPaymentTypeUC"));
            return;
        }

        // Call backend service to update payments
        UpdateTransactionPayments updatePayments = new UpdateTransactionPayments(
                transaction.getGuid(),
                newPayments
        );

        // The dialog closes and the listener runs only after the update completes. The listener
        // receives a null event, so it must not read it.
        updatePayments.asyncWithHandler(event -> {
            closeView();
            // Call after-correction listener if set
            if (afterCorrectionListener != null) {
                afterCorrectionListener.handle(null);
            }
        });
    }

    /**
     * This method is intentionally empty because confirmation goes through btnConfirm's handler.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Not used in this presenter
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
