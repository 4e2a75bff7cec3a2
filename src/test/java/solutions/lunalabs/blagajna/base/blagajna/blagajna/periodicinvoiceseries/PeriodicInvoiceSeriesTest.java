/*
 * Seeds the stub store with a finished bill and a series of two planned invoices that refer to it
 * by transaction number. It then drives the series screen on the JavaFX thread: double-clicks the
 * series row, previews the first planned invoice as a PDF, edits its e-mail for it and the later
 * ones, issues it and disables the series. After each fired control, the test waits on the series
 * object it put in the store. The row, invoices and button helpers look nodes up anew on every
 * poll, because dialogs come and go.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.periodicinvoiceseries;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.enums.PeriodicInvoiceServiceTime;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceDto;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceSeriesDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A periodic invoice series opened from its list: an invoice is previewed, its e-mail
 * changed for it and the next ones, issued now (a bill is stored), and the series disabled.
 */
class PeriodicInvoiceSeriesTest {

    @Test
    void previewEditIssueAndDisable() throws Exception {
        Store store = TestServer.start().store;
        // Six characters of a random UUID make this run's names and numbers distinct from others
        // in the same store.
        String suffix = UUID.randomUUID().toString().substring(0, 6);
        TransactionDto template = new TransactionDto();
        template.setTransactionNumber("R-" + suffix);
        template.setStatus(TransactionStatus.FINISHED);
        template.setAmount(new BigDecimal("30.00"));
        // The template bill ended 86,400,000 ms before now, which is one day earlier.
        template.setEndtime(System.currentTimeMillis() - 86_400_000L);
        TransactionItemDto item = new TransactionItemDto();
        item.setItemName("Rent " + suffix);
        item.setFullPrice(new BigDecimal("30.00"));
        template.setTransactionItems(new ArrayList<>(List.of(item)));
        template.setPayments(new ArrayList<>());
        // The template is stored first, because the series refers to it only through its
        // transaction number.
        store.save(template);
        PeriodicInvoiceSeriesDto series = new PeriodicInvoiceSeriesDto();
        series.setGuid(UUID.randomUUID());
        series.setName("Rent " + suffix);
        series.setTransactionNumber(template.getTransactionNumber());
        series.setActive(true);
        series.setReleaseAutomatically(true);
        series.setServiceTime(PeriodicInvoiceServiceTime.AS_ISSUED_DATE);
        // Two planned invoices, due in about one and about two months, give the table the two rows
        // waited for below.
        series.setPeriodicInvoices(List.of(planned(1), planned(2)));
        store.table(PeriodicInvoiceSeriesDto.class).put(series.getGuid(), series);
        // One second of slack lets a preview file with a rounded modification time still count as
        // new.
        long before = System.currentTimeMillis() - 1000;

        Fx.startAndLogin();
        Fx.run(() -> new PeriodicInvoiceSeriesPresenter().attachToView((StackPane) Fx.lookup(".content")));
        Fx.waitUntil(() -> row("Rent " + suffix) != null);
        // Fires a primary-button MOUSE_CLICKED with a click count of 2 at the row, which is a
        // double click that opens the series.
        Fx.run(() -> Event.fireEvent(row("Rent " + suffix), new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                false, false, false, false, true, false, false, true, false, false, null)));
        Fx.waitUntil(() -> invoices() != null && invoices().getItems().size() == 2);

        // Fires the fourth action button of the first invoice row. What the test expects from it
        // is a fresh, non-empty preview PDF in the user's home folder.
        Fx.run(() -> invoices().getItems().get(0).getButton4().fire());
        File preview = Paths.get(System.getProperty("user.home"), "Hermes", "Racuni", "PeriodicInvoicePreview.pdf").toFile();
        Fx.waitUntil(() -> preview.lastModified() >= before && preview.length() > 0);
        // A non-zero length does not show that writing has finished. The pause gives the writer
        // time to complete before the file is read.
        Thread.sleep(300);
        // ISO-8859-1 maps each byte to one character, so the binary PDF reads without decoding
        // errors and its plain text can be searched.
        assertTrue(Files.readString(preview.toPath(), StandardCharsets.ISO_8859_1).contains("Rent " + suffix));

        Fx.run(() -> invoices().getItems().get(0).getButton().fire());
        // The edit dialog is recognised by its #newEmail field.
        Fx.waitUntil(() -> Fx.lookup("#newEmail") != null);
        Fx.run(() -> {
            ((HorizontalTextInput) Fx.lookup("#newEmail")).setText("new@example.com");
            ((HorizontalCheckboxDtoInput) Fx.lookup("#updateNextInvoices")).setSelected(true);
            ((ButtonBase) Fx.lookup("#edit")).fire();
        });
        Fx.waitUntil(() -> series.getPeriodicInvoices().stream().allMatch(i -> "new@example.com".equals(i.getEmailRecipient())));

        // The edit dialog must be gone and the row's third button present before issuing.
        Fx.waitUntil(() -> Fx.lookup("#newEmail") == null && invoices().getItems().get(0).getButton3() != null);
        Fx.run(() -> invoices().getItems().get(0).getButton3().fire());
        Fx.waitUntil(() -> Fx.lookup("#yesButton") != null);
        Fx.run(() -> ((ButtonBase) Fx.lookup("#yesButton")).fire());
        // Issuing gives the planned invoice a transaction number, which then leads to the stored
        // bill.
        Fx.waitUntil(() -> series.getPeriodicInvoices().get(0).getTransactionNumber() != null);
        String number = series.getPeriodicInvoices().get(0).getTransactionNumber();
        // get() throws if no stored bill has that number, which fails the test.
        TransactionDto issued = store.all(TransactionDto.class).stream().filter(t -> number.equals(t.getTransactionNumber())).findFirst().get();
        assertTrue(issued.getIsFromPeriodicInvoice());
        // compareTo ignores scale, so 30.0 and 30.00 both match, while equals would not treat them
        // as equal.
        assertEquals(0, new BigDecimal("30.00").compareTo(issued.getAmount()));

        Fx.waitUntil(() -> Fx.lookup("#yesButton") == null && button(Lbl.forKey("disableSeriesUC")) != null);
        Fx.run(() -> button(Lbl.forKey("disableSeriesUC")).fire());
        Fx.waitUntil(() -> Fx.lookup("#yesButton") != null);
        Fx.run(() -> ((ButtonBase) Fx.lookup("#yesButton")).fire());
        // Boolean.FALSE.equals also holds the wait while getActive returns null.
        Fx.waitUntil(() -> Boolean.FALSE.equals(series.getActive()));
        // Disabling the series also deactivates its remaining planned invoice.
        assertFalse(series.getPeriodicInvoices().get(1).getActive());
    }

    private static PeriodicInvoiceDto planned(int months) {
        PeriodicInvoiceDto invoice = new PeriodicInvoiceDto();
        invoice.setGuid(UUID.randomUUID());
        invoice.setActive(true);
        // The long literal keeps the product from overflowing int. For months = 2, the offset is 2
        // × 30 × 86,400,000 = 5,184,000,000 ms, which is more than Integer.MAX_VALUE.
        invoice.setGenerateDate(System.currentTimeMillis() + months * 30L * 86_400_000L);
        invoice.setEmailRecipient("old@example.com");
        return invoice;
    }

    @SuppressWarnings("unchecked")
    private static TableView<ActionableDtoRowHolder<PeriodicInvoiceDto>> invoices() {
        return (TableView<ActionableDtoRowHolder<PeriodicInvoiceDto>>) Fx.lookup("#tablePeriodicInvoices");
    }

    @SuppressWarnings("unchecked")
    private static Node row(String name) {
        // Returns the visible row whose series has the given name, or null. Rows with no item are
        // empty filler rows and are skipped.
        return Fx.lookup(".content").lookupAll(".table-row-cell").stream().filter(n -> ((TableRow<PeriodicInvoiceSeriesDto>) n).getItem() != null
                && name.equals(((TableRow<PeriodicInvoiceSeriesDto>) n).getItem().getName())).findFirst().orElse(null);
    }

    private static ButtonBase button(String text) {
        // Searches the whole root stack pane rather than the content, so buttons in dialogs are
        // found too. The first match wins.
        return JFXBlagajna.getRootStackPane().lookupAll("*").stream().filter(n -> n instanceof ButtonBase && text.equals(((Labeled) n).getText()))
                .map(n -> (ButtonBase) n).findFirst().orElse(null);
    }
}
