/*
 * Fetches a delivery document report PDF by handing FileDownloader the request object and a fixed
 * endpoint URL. The file is saved under a timestamped name in a DeliveryDocumentReports folder.
 */
package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentReportDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadPdfDeliveryDocumentReport {

    /**
     * The request object carries the report parameters, so nothing is appended to the URL.
     */
    public static void downloadAndShow(DeliveryDocumentReportDtoRequest request){
        // The path is used without a null check, so a null here throws at toString.
        Path savedPath = FoldersUtil.makeDir(File.separator + "DeliveryDocumentReports");

        // Gives DeliveryDocumentReport_<formatted current time>.pdf.
        File file = new File(
                savedPath.toString()
                        + File.separator
                        + "DeliveryDocumentReport_"
                        + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis())
                        + ".pdf"
        );


        // The request is passed as the fourth argument, as in the other request-based downloads.
        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "delivery_document"
                        + "/"
                        + "get_pdf_delivery_document_report",
                (rbc, progress) -> log.info("Progress: {}", progress),
                request
        );
    }
}
