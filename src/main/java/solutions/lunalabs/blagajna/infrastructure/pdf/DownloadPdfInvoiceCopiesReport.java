/*
 * Exports a PDF list of invoice copies for a from/until range. It builds a file name from both
 * bounds, puts the same bounds into an InvoiceCopiesReportRequest, and passes both to
 * FileDownloader against the hermes_audit endpoint.
 */
package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.transport.transaction.InvoiceCopiesReportRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadPdfInvoiceCopiesReport {
    /**
     * The same from and until values go into both the file name and the request, so the name
     * matches the range that was asked for.
     */
    public static void export(Long from, Long until){
        // The result is used without a null check, so a null path would throw at the toString
        // below.
        Path savedPath = FoldersUtil.makeDir(File.separator + "InvoiceCopyLists");

        // The name has the form Invoice_copies_<from>_<label>_<until>.pdf, where the middle word
        // is the localized label looked up by the key toLC.
        File file = new File(savedPath.toString() + File.separator +
                "Invoice_copies_" + DateTimeUtil.formatForFilename(from) + "_" +
                Lbl.forKey("toLC") + "_" +
                DateTimeUtil.formatForFilename(until) +
                ".pdf");

        // The bounds travel in the request body rather than the URL.
        InvoiceCopiesReportRequest request = new InvoiceCopiesReportRequest();
        request.setFrom(from);
        request.setUntil(until);

        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "hermes_audit"
                        + "/"
                        + "get_pdf_invoice_copies_report",
                (rbc, progress) -> log.info("Progress: {}", progress),
                request
        );
    }
}
