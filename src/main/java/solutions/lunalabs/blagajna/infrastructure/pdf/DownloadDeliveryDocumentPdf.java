/*
 * Saves the server-rendered PDF of one delivery document to a file in a local folder whose name
 * carries the current time. It creates the folder, builds the target path, then passes the path
 * and the URL to FileDownloader, logging progress.
 */
package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadDeliveryDocumentPdf {

    /**
     * Downloads the PDF of one saved delivery document, addressed by its GUID, into the
     * DeliveryDocuments folder.
     */
    public static void download(DeliveryDocumentDto deliveryDocument) {
        Path savedPath = FoldersUtil.makeDir(File.separator + "DeliveryDocuments");

        // The name comes from the current time, not the document, so repeated downloads get
        // separate files whenever their formatted stamps differ.
        File file = new File(
                savedPath.toString()
                        + File.separator
                        + "DeliveryDocument_"
                        + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis())
                        + ".pdf"
        );

        // URL is the base URL, then delivery_document/get_pdf_delivery_document/ and the GUID; the
        // callback ignores its first argument.
        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "delivery_document"
                        + "/"
                        + "get_pdf_delivery_document"
                        + "/"
                        + deliveryDocument.getGuid(),
                (rbc, progress) -> log.info("Progress: {}", progress)
        );
    }
}
