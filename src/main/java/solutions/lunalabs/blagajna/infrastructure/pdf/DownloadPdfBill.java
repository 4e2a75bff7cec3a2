/*
 * Saves invoice PDFs fetched from the server into a Racuni folder. A final invoice is addressed by
 * the transaction GUID in the URL, an invoice preview sends the DTO itself, and a periodic invoice
 * preview is addressed by its id. Each method resolves the folder through FoldersUtil.makeDir,
 * returns early if that yields null, then builds the target file and hands it with a URL from
 * AbstractSyncer.getBaseUrl to FileDownloader. Both previews write to fixed file names, so each
 * new preview targets the same file as the last one.
 */
package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.abstraction.ITransaction;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.pos.TransactionWithItemsDto;

@Slf4j
public class DownloadPdfBill {

    /**
     * Reads the start time and the GUID string (null when the transaction has no GUID), then
     * delegates and drops the returned path. A null transaction fails here at getStarttime, before
     * the overload's own check is reached.
     */
    public void savePDF(ITransaction transaction) throws IOException {
        Long starttime = transaction.getStarttime();
        String trGuid = transaction.getGuid() != null ? transaction.getGuid().toString() : null;
        savePDF(transaction, trGuid, starttime);
    }

    /**
     * Returns the absolute path of the target file, or null when the folder can't be made.
     */
    public String savePDF(ITransaction transaction, String trGuid, Long startTime) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction is null but should be set before creating PDF.");
        }

        // Create Folder to Store Invoices
        Path savedPath = FoldersUtil.makeDir(File.separator + "Racuni");
        if(savedPath == null) return null;

        // startTime.toString() runs before the transaction number is checked, so a null startTime
        // throws even when a number exists. For example, start time 1700000000000 gives
        // 1700000000000.pdf.
        String fileName = startTime.toString() + ".pdf";
        // A transaction number takes priority, so number 123 gives 123.pdf instead.
        if(transaction.getTransactionNumber() != null){
            fileName = transaction.getTransactionNumber() + ".pdf";
        }

        File file = new File(savedPath.toString() + File.separator + fileName);

        // trGuid is concatenated as it is, so a null GUID ends the URL with the text "null".
        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "invoice"
                        + "/"
                        + "get_pdf_for_invoice"
                        + "/"
                        + trGuid,
                (rbc, progress) -> log.info("Progress: {}", progress),
                true,
                true,
                true
        );

        // The path is returned as it was built, and nothing here checks that the file now exists.
        return file.getAbsolutePath();

    }

    /**
     * Unlike savePDF, no id goes into the URL; the DTO is passed to FileDownloader as the request
     * content.
     */
    public void savePDFPreview(TransactionWithItemsDto dto) throws IOException {
        if (dto == null) {
            throw new IllegalArgumentException("Transaction is null but should be set before creating PDF.");
        }

        Path savedPath = FoldersUtil.makeDir(File.separator + "Racuni");
        if(savedPath == null) return;

        File file = new File(savedPath.toString() + File.separator + "InvoicePreview.pdf");

        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "invoice"
                        + "/"
                        + "get_pdf_preview_for_invoice",
                (rbc, progress) -> log.info("Progress: {}", progress),
                dto
        );
    }

    /**
     * A null periodicInvoiceId becomes the text "null" in the URL. The last flag is false here,
     * where savePDF passes true.
     */
    public void savePeriodicInvoicePDFPreview(UUID periodicInvoiceId){

        // Create Folder to Store Invoices
        Path savedPath = FoldersUtil.makeDir(File.separator + "Racuni");
        if(savedPath == null) return;

        File file = new File(savedPath.toString() + File.separator + "PeriodicInvoicePreview.pdf");

        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "periodic_invoice"
                        + "/"
                        + "preview"
                        + "/"
                        + periodicInvoiceId,
                (rbc, progress) -> log.info("Progress: {}", progress),
                true,
                true,
                false
        );

    }
}
