/*
 * Builds a local file path for one month's work time report and hands it, with the server's export
 * address for that year and month, to a file downloader whose progress is only logged.
 */
package solutions.lunalabs.blagajna.infrastructure.excel;

import java.io.File;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadExcelWorkTimeReportExport {

    /**
     * Downloads the work time report of one month (1 to 12) of the year as Excel, into a file
     * named after the month and the current time.
     */
    public static void downloadAndShowExcelWorkTimes(int year, int month) {
        // The reports go into a work_time_reports folder, made or found by FoldersUtil.makeDir;
        // the file path below is built on the path it returns.
        Path savedPath = FoldersUtil.makeDir(File.separator + "work_time_reports");
        // The current-time stamp in the name keeps repeated exports of the same year and month
        // apart.
        File file = new File(savedPath.toString() + File.separator + "Work_time_report_" + year + "_" + month + "_"
                + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis()) + ".xlsx");

        // The address is the syncer's base URL followed by
        // work_time/export_work_time_report/year/month, so month must be the plain number the
        // server expects.
        new FileDownloader(
                file.getAbsolutePath(),
                AbstractSyncer.getBaseUrl()
                        + "work_time"
                        + "/"
                        + "export_work_time_report"
                        + "/"
                        + year
                        + "/"
                        + month,
                (rbc, progress) -> log.info("Progress: {}", progress)
        );
    }
}
