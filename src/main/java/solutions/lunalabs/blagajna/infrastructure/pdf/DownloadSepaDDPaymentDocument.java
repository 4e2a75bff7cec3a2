package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Downloads SEPA direct debit payment documents as PDF.
 */
@Slf4j
public class DownloadSepaDDPaymentDocument {

    /**
     * The document for the SEPA payments of one transaction, addressed by its GUID.
     */
    public static void downloadAndShowSepaPaymentForTransaction(String transactionId) {
        download("Sepa_payment_", "get_sepa_dd_document_for_transaction/" + transactionId);
    }

    /**
     * The document for the SEPA payments of the transactions issued from start to end, both days
     * included; the dates travel as ISO dates, e.g. 2024-03-01.
     */
    public static void downloadAndShowSepaPaymentsForPeriod(LocalDate start, LocalDate end) {
        download("Sepa_payments_", "get_sepa_dd_document_for_period/" + start + "/" + end);
    }

    private static void download(String fileNamePrefix, String urlEnd) {
        Path savedPath = FoldersUtil.makeDir(File.separator + "SepaPayments");

        File file = new File(
                savedPath.toString()
                        + File.separator
                        + fileNamePrefix
                        + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis())
                        + ".pdf"
        );

        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "payment"
                        + "/"
                        + urlEnd,
                (rbc, progress) -> log.info("Progress: {}", progress)
        );
    }
}
