/*
 * Seeds the stub store through the paymentType and invoice helpers, opens the invoices list by
 * attaching its presenter to the content pane, and drives it on the JavaFX thread. The tests cover
 * several flows. One corrects an invoice's payments, reads the payment-revision history, records a
 * paid time and resends the e-mail. Another corrects a cash bill made through FinishTransaction.
 * The others check the SEPA PDF and the accounting XML built from stored invoices, and the Excel
 * export's message. JUnit makes a new instance for each test, so each test gets its own suffix and
 * calls TestServer.start during construction.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ExportVodDocuments;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.FinishTransaction;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.enums.TransactionType;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.PaymentRevisionDto;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.model.pos.TransactionPreview;
import solutions.lunalabs.hermes.transport.integrations.IntegrationsDtoRequest;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesFilter;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An issued invoice opened from the invoices list: its payments corrected (the history
 * shows them as issued, then as corrected), its paid time recorded and its e-mail sent again.
 * The SEPA direct-debit document and the accounting export are computed from the stored invoices.
 * The list's Excel export says where it saved the file.
 */
class InvoicesTest {

    /**
     * Six random characters keep this test's payment types and invoice numbers apart from other
     * tests' data in the same store.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 6);
    /**
     * The field initialiser starts the server before every test method, because each test runs on
     * a new instance.
     */
    private final Store store = TestServer.start().store;

    @Test
    @SuppressWarnings("unchecked")
    void correctedPaymentsKeepARevisionAndPaidTimeAndResendAreStored() {
        PaymentTypeDto card = paymentType("Card " + suffix);
        PaymentTypeDto transfer = paymentType("Transfer " + suffix);
        // This invoice is paid in full by card and has no customer.
        TransactionDto invoice = invoice("C-" + suffix, "12.20", card, null);
        openList();
        doubleClick("C-" + suffix);
        // The detail view is ready once its #number label ends with the invoice number.
        Fx.waitUntil(() -> Fx.lookup("#number") != null && ((Label) Fx.lookup("#number")).getText().endsWith("C-" + suffix));

        Fx.run(() -> button(Lbl.forKey("correctPaymentsUC")).fire());
        Fx.waitUntil(() -> button("Transfer " + suffix) != null);
        Fx.run(() -> {
            button("Transfer " + suffix).fire();
            ((ButtonBase) Fx.lookup("#btnConfirm")).fire();
        });
        // The invoice object is the one saved in the store. Its first payment switching to the
        // transfer type shows the correction was stored.
        Fx.waitUntil(() -> transfer.getName().equals(invoice.getPayments().get(0).getPaymenttype().getName()));

        Fx.run(() -> button(Lbl.forKey("paymentHistoryUC")).fire());
        // Two revisions are expected: the payments as issued and the payments as corrected.
        Fx.waitUntil(() -> Fx.lookup("#tableRevisions") != null && ((TableView<?>) Fx.lookup("#tableRevisions")).getItems().size() == 2);
        List<PaymentRevisionDto> revisions = ((TableView<PaymentRevisionDto>) Fx.lookup("#tableRevisions")).getItems();
        // The first revision carries the invoice's end time, so it is the state as issued.
        assertEquals(invoice.getEndtime(), revisions.get(0).getChangeTimestamp());
        // The revisions read in order: the card payment first, then the transfer.
        assertEquals(List.of(card.getName(), transfer.getName()),
                revisions.stream().map(r -> r.getPayments().get(0).getPaymenttype().getName()).collect(Collectors.toList()));
        // the correction's payment date reads whole
        Fx.run(() -> ((TableView<?>) Fx.lookup("#tableRevisions")).getSelectionModel().select(1));
        // Passes when a cell of the colItemTime column has non-empty text that equals its drawn
        // Text, meaning the date was not clipped.
        Fx.waitUntil(() -> Fx.lookup("#tablePaymentItems").lookupAll(".table-cell").stream().map(c -> (TableCell<?, ?>) c)
                .anyMatch(c -> "colItemTime".equals(c.getTableColumn().getId()) && c.getText() != null && !c.getText().isEmpty()
                        && c.lookup(".text") != null && c.getText().equals(((Text) c.lookup(".text")).getText())));
        Fx.run(() -> button(Lbl.forKey("closeUC")).fire());

        // The paid-time dialog is confirmed with the time it opens with. The wait only checks that
        // some paid time was stored.
        Fx.run(() -> button(Lbl.forKey("selectTimeOfPaymentUC")).fire());
        Fx.waitUntil(() -> Fx.lookup("#timeInput") != null);
        Fx.run(() -> button(Lbl.forKey("confirmUC")).fire());
        Fx.waitUntil(() -> invoice.getPaidTime() != null);

        Fx.run(() -> button(Lbl.forKey("resendInvoiceEmailUC")).fire());
        Fx.waitUntil(() -> Fx.lookup("#emailAddressTf") != null);
        // A long address gives the width check below a real chance to fail.
        String address = "nina.zupan.accounts-payable@example-company.com";
        Fx.run(() -> ((HorizontalTextDtoInput) Fx.lookup("#emailAddressTf")).setText(address));
        // the address reads whole
        Fx.waitUntil(() -> {
            TextField field = ((HorizontalTextDtoInput) Fx.lookup("#emailAddressTf")).getTextField();
            Text text = new Text(address);
            text.setFont(field.getFont());
            // The usable width is the field's width minus its left and right padding. It must hold
            // the address measured in the field's own font.
            return field.getWidth() - field.getPadding().getLeft() - field.getPadding().getRight() >= text.getLayoutBounds().getWidth();
        });
        Fx.run(() -> button(Lbl.forKey("sendUC")).fire());
        // The resend stores the address it was sent to on the invoice.
        Fx.waitUntil(() -> address.equals(invoice.getInvoiceEmailRecipient()));
    }

    /**
     * A bill issued with cash is published to the tax authority, so its correction keeps the cash.
     * The dialog opens with every payment type whole in its tab and the bill's own selected.
     */
    @Test
    void cashBillCorrectionShowsEveryPaymentTypeAndKeepsTheCash() throws Exception {
        PaymentTypeDto cash = paymentType("Cash " + suffix);
        // Only the cash type is marked as a cash payment. The other two stay non-cash as
        // paymentType creates them.
        cash.setCashPayment(true);
        paymentType("Card " + suffix);
        paymentType("Transfer " + suffix);
        TransactionItemDto item = new TransactionItemDto();
        item.setPosition(1);
        item.setNetPrice(new BigDecimal("10.00"));
        PaymentDto payment = new PaymentDto();
        payment.setPaymenttype(cash);
        payment.setCashPayment(true);
        payment.setAmount(new BigDecimal("10.00"));
        TransactionDto bill = new TransactionDto();
        bill.setTransactionItems(new ArrayList<>(List.of(item)));
        bill.setPayments(new ArrayList<>(List.of(payment)));
        // A login is needed here, because the bill is finished by calling FinishTransaction.sync
        // directly rather than through the screen.
        TestServer.login();
        // The number comes back from the finished transaction; the test never sets one.
        String number = new FinishTransaction(bill, null, false).sync().getTransaction().getTransactionNumber();
        openList();
        doubleClick(number);
        Fx.waitUntil(() -> Fx.lookup("#number") != null && ((Label) Fx.lookup("#number")).getText().endsWith(number));

        Fx.run(() -> button(Lbl.forKey("correctPaymentsUC")).fire());
        // The wait has three conditions. The transfer button must be present, the bill's cash
        // button must be selected, and every payment-type toggle's scene bounds must lie inside
        // the tab content area's scene bounds.
        Fx.waitUntil(() -> button("Transfer " + suffix) != null && ((ToggleButton) button("Cash " + suffix)).isSelected()
                && Fx.lookup(".payment-types").lookupAll(".toggle-button").stream().allMatch(b -> Fx.lookup(".tab-content-area")
                        .localToScene(Fx.lookup(".tab-content-area").getLayoutBounds()).contains(b.localToScene(b.getLayoutBounds()))));
        Fx.run(() -> ((ButtonBase) Fx.lookup("#btnConfirm")).fire());
        // The dialog is gone once #btnConfirm can no longer be found.
        Fx.waitUntil(() -> Fx.lookup("#btnConfirm") == null);
    }

    @Test
    void sepaDocumentAndAccountingExportAreBuiltFromStoredInvoices() throws Exception {
        PaymentTypeDto sepa = paymentType("SEPA " + suffix);
        CustomerDto debtor = new CustomerDto();
        debtor.setFirstName("Ana");
        debtor.setLastName("Debtor" + suffix);
        debtor.setBankAccount(new BankAccountDto());
        debtor.getBankAccount().setIban("SI56 1910 0000 0123 438");
        debtor.setSepaStatementIdentification("M-" + suffix);
        debtor.setSepaStatementSignatureDate(LocalDate.now().minusYears(1));
        // Only the positive invoice has a customer with an IBAN and a mandate, and only its
        // payment is flagged as SEPA direct debit.
        invoice("S-" + suffix, "50.00", sepa, debtor).getPayments().get(0).setSepaDBPayment(true);
        // A negative amount makes this a credit invoice. It has no customer and no SEPA flag.
        invoice("N-" + suffix, "-6.10", sepa, null);
        // One second of slack lets a PDF with a rounded modification time still count as new.
        long before = System.currentTimeMillis() - 1000;

        openList();
        Fx.run(() -> button(Lbl.forKey("bankExportUC")).fire());
        Fx.waitUntil(() -> button(Lbl.forKey("downloadSepaDocument")) != null);
        Fx.run(() -> button(Lbl.forKey("downloadSepaDocument")).fire());
        // makeDir yields the export folder's path, which is turned into a File to list its
        // contents.
        File folder = FoldersUtil.makeDir(File.separator + "SepaPayments").toFile();
        Fx.waitUntil(() -> newest(folder, before) != null && newest(folder, before).length() > 0);
        // The pause lets the writer finish after the file first shows a non-zero length.
        Thread.sleep(300);
        String pdf = new String(Files.readAllBytes(newest(folder, before).toPath()), StandardCharsets.ISO_8859_1);
        // The document must carry the debit invoice's number, the debtor's IBAN and the mandate
        // identification.
        assertTrue(pdf.contains("S-" + suffix) && pdf.contains("IBAN SI56 1910 0000 0123 438") && pdf.contains("M-" + suffix));
        // The credit invoice, which has no SEPA payment, must not appear.
        assertFalse(pdf.contains("N-" + suffix));

        // the accounting export of the negative (credit) invoices of the non-cash series only
        IntegrationsDtoRequest request = new IntegrationsDtoRequest();
        request.setServiceEndStart(LocalDate.now());
        request.setServiceEndEnd(LocalDate.now());
        // Both dates are today, so only invoices whose service ended today are asked for, and
        // negative sums only.
        request.setNegativeSumsOnly(true);
        TransactionSeriesFilter nonCash = new TransactionSeriesFilter();
        // The series filter keeps only series whose settings form is the TRANSACTION type.
        nonCash.setTransactionSettingsForm(TransactionType.TRANSACTION.name());
        request.setSeriesFilter(List.of(nonCash));
        ExportVodDocuments export = new ExportVodDocuments(request);
        // The response carries the XML as Base64 text, which is decoded and read as UTF-8.
        String xml = new String(Base64.getDecoder().decode(export.sync().getBytesInBase64()), StandardCharsets.UTF_8);
        // The credit invoice appears with its total of -6.10, and the positive SEPA invoice is
        // left out.
        assertTrue(xml.contains("number=\"N-" + suffix + "\"") && xml.contains("total=\"-6.10\""));
        assertFalse(xml.contains("S-" + suffix));
    }

    /**
     * The list's Excel export, which no program opens on this machine, says where it was saved.
     */
    @Test
    void excelExportSaysWhereTheFileWasSaved() {
        openList();
        Fx.run(() -> button(Lbl.forKey("excelUC")).fire());
        // The expected text is the label, a colon and the folder path. The snackbar may go on past
        // the folder, so only its start is compared.
        String saved = Lbl.forKey("fileSavedSuccessfully") + ": " + FoldersUtil.makeDir(File.separator + "Excel_export");
        Fx.waitUntil(() -> JFXBlagajna.getRootStackPane().lookupAll(".snackbar").stream().anyMatch(n -> ((Labeled) n).getText().startsWith(saved)));
    }

    private PaymentTypeDto paymentType(String name) {
        PaymentTypeDto type = new PaymentTypeDto();
        type.setName(name);
        type.setActive(true);
        type.setCashPayment(false);
        // Returns the type as saved, which other invoices and lookups then use.
        return store.save(type);
    }

    /**
     * Builds and saves one finished invoice: a single line with quantity 1 and 22 % VAT at the
     * full amount, paid by one non-cash payment of that same amount and ended now. A negative
     * amount gives a credit invoice.
     */
    private TransactionDto invoice(String number, String amount, PaymentTypeDto type, CustomerDto customer) {
        TransactionItemDto item = new TransactionItemDto();
        item.setPosition(1);
        item.setItemName("Service");
        item.setQuantity(BigDecimal.ONE);
        item.setVat(new BigDecimal("22"));
        item.setFullPrice(new BigDecimal(amount));
        PaymentDto payment = new PaymentDto();
        payment.setPaymenttype(type);
        payment.setCashPayment(false);
        payment.setAmount(new BigDecimal(amount));
        TransactionDto invoice = new TransactionDto();
        invoice.setTransactionNumber(number);
        invoice.setStatus(TransactionStatus.FINISHED);
        invoice.setTypeOfTransaction(TransactionType.TRANSACTION);
        invoice.setAmount(new BigDecimal(amount));
        invoice.setCustomer(customer);
        invoice.setEndtime(System.currentTimeMillis());
        invoice.setTransactionItems(new ArrayList<>(List.of(item)));
        invoice.setPayments(new ArrayList<>(List.of(payment)));
        return store.save(invoice);
    }

    private static void openList() {
        Fx.startAndLogin();
        Fx.run(() -> {
            StackPane content = (StackPane) Fx.lookup(".content");
            // Clearing first removes whatever the main window put in the content pane, so row and
            // number lookups meet only the invoices list.
            content.getChildren().clear();
            new PregledRacunovPresenter().attachToView(content);
        });
    }

    @SuppressWarnings("unchecked")
    private static void doubleClick(String number) {
        Fx.waitUntil(() -> row(number) != null);
        // Fires a primary-button MOUSE_CLICKED with a click count of 2 at the row, which is a
        // double click that opens the invoice.
        Fx.run(() -> Event.fireEvent(row(number), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                false, false, false, false, true, false, false, true, false, false, null)));
    }

    @SuppressWarnings("unchecked")
    private static Node row(String number) {
        // Returns the row whose preview has the given transaction number, or null. Rows with no
        // item are skipped.
        return Fx.lookup(".content").lookupAll(".table-row-cell").stream().filter(n -> ((TableRow<TransactionPreview>) n).getItem() != null
                && number.equals(((TableRow<TransactionPreview>) n).getItem().getTNumber())).findFirst().orElse(null);
    }

    /**
     * The last button with the text (dialogs open on top, so the last is the newest).
     */
    private static ButtonBase button(String text) {
        // reduce keeps the last visible match, so a dialog's button wins over an equal one in the
        // page below.
        return JFXBlagajna.getRootStackPane().lookupAll("*").stream().filter(n -> n instanceof ButtonBase && text.equals(((Labeled) n).getText()) && n.isVisible())
                .map(n -> (ButtonBase) n).reduce((first, second) -> second).orElse(null);
    }

    private static File newest(File folder, long after) {
        // listFiles returns null when the folder is missing or cannot be read. In that case no
        // file is returned.
        File[] files = folder.listFiles();
        // Of the files modified at or after the given time, returns the most recently modified
        // one, or null if there is none.
        return files == null ? null : Arrays.stream(files).filter(f -> f.lastModified() >= after)
                .max(Comparator.comparingLong(File::lastModified)).orElse(null);
    }
}
