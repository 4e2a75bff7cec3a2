/*
 * Drives the running application through the Fx test helper and the stub TestServer to check two
 * audit pages. The login test fails one login and then passes one through a freshly started login
 * window. It then opens the logins settings page and checks the order and the search of its table.
 * The report test seeds the stub store with two invoice copies, clicks the PDF download and reads
 * the newest matching file written under the user's home folder. Both tests rely on the setup that
 * start runs once for the class.
 */
package solutions.lunalabs.blagajna.base.nastavitve.newlayout.audit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.nastavitve.SettingsPagesTest;
import solutions.lunalabs.blagajna.base.nastavitve.newlayout.audit.invoicecopy.invoicecopiesreport.InvoiceCopiesReportPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.newlayout.audit.logins.LoginsPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.model.base.audit.LoginEntryDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The login audit lists the attempts the server answered; the invoice-copies report downloads as
 * a PDF of the copies in the period.
 */
class AuditTest {

    /**
     * Runs once before any test, so both tests share whatever application and session
     * Fx.startAndLogin sets up.
     */
    @BeforeAll
    static void start() {
        Fx.startAndLogin();
    }

    @Test
    @SuppressWarnings("unchecked")
    void refusedAndAcceptedLoginsAreListedAndSearched() {
        // a wrong password first, then the right one, through the login form
        Fx.run(() -> new JFXBlagajna().start(new Stage()));
        // The wrong password goes first, so the audit gets a refused entry before the accepted
        // one.
        Fx.run(() -> {
            ((TextInputControl) Fx.lookup("#username")).setText("admin");
            ((TextInputControl) Fx.lookup("#password")).setText("not-the-password");
            ((ButtonBase) Fx.lookup("#loginButton")).fire();
        });
        // A non-empty login message shows the refused attempt was answered before the form is
        // reused for the second try.
        Fx.waitUntil(() -> !((Label) Fx.lookup("#loginMessage")).getText().isEmpty());
        Fx.run(() -> {
            ((TextInputControl) Fx.lookup("#password")).setText("admin");
            ((ButtonBase) Fx.lookup("#loginButton")).fire();
        });
        // A .menu node appearing is taken as the sign that the accepted login went through.
        Fx.waitUntil(() -> Fx.lookup(".menu") != null);

        Node view = SettingsPagesTest.open(LoginsPresenter::new).getContainer();
        // The lookup runs through Fx.call so the view is read on the JavaFX thread. The generic
        // cast is unchecked, hence the suppression on the method.
        TableView<ActionableDtoRowHolder<LoginEntryDto>> table = (TableView<ActionableDtoRowHolder<LoginEntryDto>>) Fx.call(() -> view.lookup("#tableLogins"));
        // At least two rows are needed, the refused and the accepted attempt. Earlier logins may
        // add more.
        Fx.waitUntil(() -> table.getItems().size() >= 2);
        LoginEntryDto newest = Fx.call(() -> table.getItems().get(0).getEntity());
        // Row 0 must be the accepted admin login with no fail comment, so the table is expected to
        // list newest first.
        assertTrue(newest.getUsername().equals("admin") && newest.getFailComment() == null, "newest first: the accepted login");
        assertTrue(Fx.call(() -> table.getItems().stream().anyMatch(r -> "Wrong password".equals(r.getEntity().getFailComment()))));

        // The wait below needs a non-empty table in which every row carries the "Wrong password"
        // comment, so an empty search result does not pass.
        Fx.run(() -> ((TextField) view.lookup("#iskanjeField")).setText("wrong pass"));
        Fx.waitUntil(() -> !table.getItems().isEmpty()
                && table.getItems().stream().allMatch(r -> "Wrong password".equals(r.getEntity().getFailComment())));
    }

    @Test
    void invoiceCopiesReportDownloadsAsPdf() throws Exception {
        // Taken before seeding, so it both timestamps the current copy and bounds which PDF counts
        // as freshly written.
        long now = System.currentTimeMillis();
        File seed = File.createTempFile("invoice-copies", ".json");
        // The JSON key names the stub's InvoiceCopy type. One copy is made now for an invoice one
        // day (86,400,000 ms) earlier. The other has a fixed copy time that the report period must
        // leave out.
        Files.writeString(seed.toPath(), "{\"stubserver.SettingsHandlers$InvoiceCopy\": ["
                + "{\"transactionNumber\": \"INV-2024-77\", \"invoiceTime\": " + (now - 86_400_000L) + ", \"amount\": 12.5, \"copyTime\": " + now + ", \"username\": \"admin\"},"
                + "{\"transactionNumber\": \"INV-2020-01\", \"invoiceTime\": 1577872800000, \"amount\": 3, \"copyTime\": 1577872800000, \"username\": \"admin\"}]}");
        // loadSeed reads the temporary JSON file into the stub server's store.
        TestServer.start().store.loadSeed(seed);

        Node view = SettingsPagesTest.open(InvoiceCopiesReportPresenter::new).getContainer();
        SettingsPagesTest.click(view, "downloadPdfUC");

        // The download is expected in this folder under the user's home directory.
        File folder = new File(System.getProperty("user.home"), "Hermes/InvoiceCopyLists");
        // A file counts only if it is non-empty and was modified no earlier than one second before
        // now, so PDFs left by earlier runs are ignored.
        Fx.waitUntil(() -> newestPdf(folder) != null && newestPdf(folder).lastModified() >= now - 1000 && newestPdf(folder).length() > 0);
        // A short pause after the file first has content gives the writer time to finish before it
        // is read.
        Thread.sleep(300);
        // ISO-8859-1 maps each byte to exactly one char, so the PDF bytes can be searched as text
        // without decoding errors.
        String pdf = new String(Files.readAllBytes(newestPdf(folder).toPath()), StandardCharsets.ISO_8859_1);
        // A complete PDF starts with "%PDF-" and ends with "%%EOF", so checking both catches a
        // truncated file.
        assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
        // "Copies: 1" together with the missing old number proves the period filter dropped the
        // second seeded copy.
        assertTrue(pdf.contains("INV-2024-77") && pdf.contains("Copies: 1"), "only today's copy");
        assertTrue(!pdf.contains("INV-2020-01"));
    }

    /**
     * Returns the most recently modified Invoice_copies_*.pdf. It returns null when listFiles
     * gives null (no such folder) or when nothing matches.
     */
    private static File newestPdf(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.startsWith("Invoice_copies_") && name.endsWith(".pdf"));
        return files == null ? null : Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).orElse(null);
    }
}
