/*
 * Asks the server for a partner (company) stop export between two dates and saves it as a
 * timestamped .xlsx in the partnerStopAnalytics folder, using FileDownloader with a progress
 * callback that only logs. Failures are caught and logged, so nothing reaches the caller.
 */
package solutions.lunalabs.blagajna.infrastructure.excel;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.RBCWrapper;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadExcelPartnerStopAnalytics {

    public static void downloadAndShow(UUID companyGuid, String companyName, LocalDate startDate, LocalDate endDate) {
        try {
            Path savedPath = FoldersUtil.makeDir(File.separator + "partnerStopAnalytics");
            String datum = DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis());
            File file = new File(savedPath.toString() + File.separator + "partner_stops_" + datum + ".xlsx");
            
            // Form encoding turns spaces into "+". Replacing them with "%20" keeps a company name
            // such as "X Y" valid as one path segment ("X%20Y"). Any "+" in the original name was
            // already encoded as "%2B".
            String companyNameEnc = URLEncoder.encode(companyName, "UTF-8").replace("+", "%20");
            // The path order is GUID, encoded name, start date, end date. The dates use
            // LocalDate's ISO form, and the base URL is concatenated directly.
            String endpoint = AbstractSyncer.getBaseUrl() + "transport_analytics" + "/" + "export_partner_stops_xlsx" + "/" + companyGuid + "/" + companyNameEnc + "/" + startDate + "/" + endDate;
            
            // Only the constructor is invoked. The instance is not kept, so this method has no
            // handle on the transfer afterwards.
            new FileDownloader(file.getAbsolutePath(), endpoint, (RBCWrapper rbc, double progress) -> {
                log.info("Excel progress: {}", progress);
            });
        } catch (Exception e) {
            log.error("Error downloading partner stop analytics excel", e);
        }
    }
}
