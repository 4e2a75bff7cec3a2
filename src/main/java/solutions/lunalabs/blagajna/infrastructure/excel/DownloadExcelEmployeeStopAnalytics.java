/*
 * Builds the server URL for one employee's stop export over a date range and passes it to
 * FileDownloader together with a timestamped .xlsx target in the employeeStopAnalytics folder.
 * Progress reports are only logged. Every exception is caught and logged, so the caller gets no
 * sign that the export failed.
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
public class DownloadExcelEmployeeStopAnalytics {

    public static void downloadAndShow(UUID employeeGuid, String employeeName, LocalDate startDate, LocalDate endDate) {
        try {
            Path savedPath = FoldersUtil.makeDir(File.separator + "employeeStopAnalytics");
            String datum = DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis());
            File file = new File(savedPath.toString() + File.separator + "employee_stops_" + datum + ".xlsx");
            
            // URLEncoder uses form encoding, which turns a space into "+". The replace makes that
            // "%20" so the name works as a path segment: "A B" becomes "A%20B". A literal plus in
            // the name is already encoded as "%2B", so the replace leaves it alone.
            String employeeNameEnc = URLEncoder.encode(employeeName, "UTF-8").replace("+", "%20");
            // The dates are written with LocalDate.toString in ISO yyyy-MM-dd form and the GUID in
            // its hyphenated UUID form. The base URL is joined with no separator added.
            String endpoint = AbstractSyncer.getBaseUrl() + "transport_analytics" + "/" + "export_employee_stops_xlsx" + "/" + employeeGuid + "/" + employeeNameEnc + "/" + startDate + "/" + endDate;
            
            // The downloader is constructed and not stored, and nothing else is called on it here.
            new FileDownloader(file.getAbsolutePath(), endpoint, (RBCWrapper rbc, double progress) -> {
                log.info("Excel progress: {}", progress);
            });
        } catch (Exception e) {
            // This also catches the checked encoding exception declared by URLEncoder.encode.
            log.error("Error downloading employee stop analytics excel", e);
        }
    }
}
