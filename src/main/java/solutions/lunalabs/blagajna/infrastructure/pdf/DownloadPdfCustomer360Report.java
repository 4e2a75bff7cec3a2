package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.transport.customer.CustomerReportRequestedDataDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadPdfCustomer360Report {

    /**
     * The request, naming the customer and the parts of the report wanted, goes to FileDownloader
     * instead of the URL. The PDF goes under Customer360Reports with a name built from the current
     * time.
     */
    public static void export(CustomerReportRequestedDataDtoRequest request) {
        Path savedPath = FoldersUtil.makeDir(File.separator + "Customer360Reports");

        File file = new File(
                savedPath.toString()
                        + File.separator
                        + "Customer360Report_"
                        + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis())
                        + ".pdf"
        );

        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "customer"
                        + "/"
                        + "get_pdf_customer_360_report",
                (rbc, progress) -> log.info("Progress: {}", progress),
                request
        );
    }
}
