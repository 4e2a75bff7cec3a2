/*
 * Shows one invoice fetched from the server and lets the user act on it. setTransaction parses the
 * guid and calls load. load fetches the invoice asynchronously, and its handler calls show, which
 * stores the TransactionDto and rebuilds every label and both line lists. The correction and
 * paid-time actions end in changed, which loads the invoice again and then tells the action
 * listener. The PDF, correction and resend actions read the stored transaction, so they depend on
 * a load having finished.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view;

import com.jfoenix.controls.JFXButton;

import java.io.IOException;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.paymentholder.PaymentView;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.sentinvoiceemails.resendinvoiceemail.ResendInvoiceEmailPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.paidtimedialog.PaidTimeDialogPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.paymentcorrectiondialog.PaymentCorrectionDialogPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.paymentrevisionhistory.PaymentRevisionHistoryPresenter;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadPdfBill;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTransactionDto;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MarkTransactionAsPaid;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * An issued invoice: its number, customer, lines, total and payments, loaded from the server. From
 * here the user downloads its PDF, corrects its payments, sees their history, records when it was
 * paid and sends its e-mail again. A change is reported to the action listener's edited.
 */
public class ViewRacunPresenter extends CloseablePresenter {

    @FXML
    private Label number;
    @FXML
    private Label customer;
    @FXML
    private Label issued;
    @FXML
    private VBox itemsContainer;
    @FXML
    private Label total;
    @FXML
    private VBox paymentsContainer;
    @FXML
    private JFXButton pdfButton;

    private UUID transactionGuid;
    /**
     * Stays null until the first load's handler has run. It is replaced on each reload.
     */
    private TransactionDto transaction;
    /**
     * Returned as the documentation key. It is null unless setOverridenDocumentationId was called.
     */
    private String documentationId;

    /**
     * The invoice to show, by its guid (a UUID or its text).
     */
    public void setTransaction(Object transactionGuid) {
        // String.valueOf lets both a UUID and its text form go through UUID.fromString. Text that
        // is not a UUID throws IllegalArgumentException before anything is loaded.
        this.transactionGuid = UUID.fromString(String.valueOf(transactionGuid));
        load();
    }

    public void setOverridenDocumentationId(String documentationId) {
        this.documentationId = documentationId;
    }

    private void load() {
        GetTransactionDto get = new GetTransactionDto(transactionGuid.toString());
        // The handler runs after the server answers and redraws the whole view from the new DTO.
        get.asyncWithHandler(event -> show(get.getValue().getTransaction()));
    }

    private void show(TransactionDto transaction) {
        this.transaction = transaction;
        number.setText(Lbl.forKey("invoiceUC") + " " + transaction.getTransactionNumber());
        // The company's name comes first. If there is no company, the customer's name is used, and
        // if there is neither, the label is left empty.
        customer.setText(transaction.getCompany() != null ? StringUtils.getPersonName(transaction.getCompany())
                : transaction.getCustomer() != null ? StringUtils.getPersonName(transaction.getCustomer()) : "");
        issued.setText(transaction.getEndtime() != null ? DateTimeUtil.formatTimestamp(transaction.getEndtime()) : "");
        // Clearing first keeps repeated loads from adding the lines a second time.
        itemsContainer.getChildren().clear();
        for (TransactionItemDto item : transaction.getTransactionItems()) {
            // Each line reads position, name, quantity × net price, discount and the line total.
            // For example, position 3 starts with "3. ". The discount always has a leading minus
            // sign, even when it is 0.
            Label line = new Label(item.getPosition() + ". " + item.getItemName() + "   " + DecimalUtil.formatBigDecimal(item.getQuantity())
                    + " × " + DecimalUtil.formatBigDecimal(item.getNetPrice(), 2) + "   -" + DecimalUtil.formatBigDecimal(item.getDiscount()) + " %"
                    + "   " + DecimalUtil.formatBigDecimal(item.getFullPrice(), 2));
            line.getStyleClass().add("invoice-line");
            itemsContainer.getChildren().add(line);
        }
        total.setText(DecimalUtil.formatBigDecimal(transaction.getAmount(), 2));
        paymentsContainer.getChildren().clear();
        // An invoice without a payment list leaves the payments area empty.
        if (transaction.getPayments() != null) {
            for (PaymentDto payment : transaction.getPayments()) {
                PaymentView view = new PaymentView();
                view.setPayment(payment);
                // Payments are read-only in this view and can only be changed through the
                // correction dialog.
                view.disableRemove();
                paymentsContainer.getChildren().add(view);
            }
        }
    }

    @FXML
    private void pdfClicked(ActionEvent event) {
        try {
            new DownloadPdfBill().savePDF(transaction);
        } catch (IOException e) {
            ErrorHandler.handle(e);
        }
    }

    @FXML
    private void correctPaymentsClicked(ActionEvent event) {
        PaymentCorrectionDialogPresenter presenter = new PaymentCorrectionDialogPresenter();
        presenter.setTransaction(transaction);
        // The invoice is reloaded and the listener told after the dialog closes, whether or not
        // anything was changed.
        presenter.setAfterCloseListener(closed -> changed());
        presenter.attachToView(getParentContainer());
    }

    @FXML
    private void paymentHistoryClicked(ActionEvent event) {
        PaymentRevisionHistoryPresenter presenter = new PaymentRevisionHistoryPresenter();
        // Only the guid is needed here, so the history can open even before the invoice has
        // loaded.
        presenter.setTransaction(transactionGuid);
        presenter.attachToView(getParentContainer());
    }

    @FXML
    private void paidTimeClicked(ActionEvent event) {
        PaidTimeDialogPresenter presenter = new PaidTimeDialogPresenter();
        presenter.setSelectListener(time -> {
            // The picked time is cast to Long; a value of any other type throws
            // ClassCastException.
            MarkTransactionAsPaid mark = new MarkTransactionAsPaid(transactionGuid, (Long) time);
            // The reload and the listener call happen only after the server call completes.
            mark.asyncWithHandler(done -> changed());
        });
        presenter.attachToView(getParentContainer());
    }

    @FXML
    private void resendEmailClicked(ActionEvent event) {
        ResendInvoiceEmailPresenter presenter = new ResendInvoiceEmailPresenter();
        // The recipient is taken from the invoice as it was last loaded.
        presenter.setData(transactionGuid, transaction.getInvoiceEmailRecipient());
        presenter.attachToView(getParentContainer());
    }

    @SuppressWarnings("unchecked")
    private void changed() {
        // The reload starts first, but it is asynchronous, so the listener below may run before
        // the new data is shown.
        load();
        ActionListener<TransactionDto> listener = getActionListener();
        // No listener needs to be set; without one, only this view is refreshed.
        if (listener != null) {
            listener.edited();
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("invoiceUC");
    }

    @Override
    public String getDocumentationKeyGuid() {
        return documentationId;
    }
}
