/*
 * Requests an export of the selected work time balance sheets and saves it under a timestamped
 * .xlsx name in the work_time_balance_sheets folder. The sheet GUIDs go in a
 * WorkTimeBalanceSheetDtoRequest passed to FileDownloader rather than in the URL, and progress is
 * only logged. No exception is caught here, so failures from folder creation or the downloader
 * reach the caller.
 */
package solutions.lunalabs.blagajna.infrastructure.excel;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.RBCWrapper;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class DownloadExcelWorkTimeBalanceSheet {

    public static void downloadAndShowExcelWorkTimeBalanceSheet(List<UUID> guids) {
        Path savedPath = FoldersUtil.makeDir(File.separator + "work_time_balance_sheets");
        File file = new File(savedPath.toString() + File.separator + "Work_time_balance_sheet_" + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis()) + ".xlsx");

        WorkTimeBalanceSheetDtoRequest request = new WorkTimeBalanceSheetDtoRequest();
        // The list is stored as given. A null or empty list is not checked here.
        request.setBalanceSheetGuids(guids);

        // The request object is the fourth constructor argument. The URL itself holds no GUIDs,
        // only the base URL followed by work_time_balance_sheet/export_pdf.
        new FileDownloader(file.getAbsolutePath(), AbstractSyncer.getBaseUrl() + "work_time_balance_sheet" + "/" + "export_pdf", (RBCWrapper rbc, double progress) -> {
            log.info("Progress: {}", progress);
        }, request);
    }

}
