package solutions.lunalabs.blagajna.infrastructure.pdf;

import java.io.File;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadGdprForCustomer {

    /**
     * Downloads the GDPR export (all data kept about the customer) as PDF into the Gdpr folder. The
     * id is appended unchanged as the last URL path segment.
     */
    public static void download(String customerId) {
        Path savedPath = FoldersUtil.makeDir(File.separator + "Gdpr");

        File file = new File(
                savedPath.toString()
                        + File.separator
                        + "Gdpr_"
                        + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis())
                        + ".pdf"
        );

        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "customer"
                        + "/"
                        + "get_pdf_gdpr"
                        + "/"
                        + customerId,
                (rbc, progress) -> log.info("Progress: {}", progress)
        );
    }
}
