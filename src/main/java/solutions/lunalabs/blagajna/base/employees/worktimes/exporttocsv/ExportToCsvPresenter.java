/*
 * Lets the user pick a date range, which defaults to the current month up to today, and downloads
 * the server's CSV export of the work times in that range into a new file in a "work_times"
 * folder. initializePresenter sets the default dates. editClicked builds the request from the
 * range, starts the download and closes the popup.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.exporttocsv;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.FileDownloader;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateRangeInput;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Downloads the work times of a period as a CSV file (one line per work time) and opens it.
 */
@Slf4j
public class ExportToCsvPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalDateRangeInput dateRange;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        dateRange.removeCheckBox();
        LocalDate now = LocalDate.now();
        // The default range runs from the first of the current month to today: on 17 March it is 1
        // March to 17 March.
        dateRange.setDateFrom(now.withDayOfMonth(1));
        dateRange.setDateTo(now);
        setFocus(dateRange);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Without both ends no request is built and the popup stays open.
        if (dateRange.getValueFrom() == null || dateRange.getValueTo() == null) {
            return;
        }
        WorkTimeDtoRequest request = new WorkTimeDtoRequest();
        // The start is moved to the start of its day and the end to the end of its day, so both
        // boundary days count in full.
        request.setStartTime(DateTimeUtil.getStartOfDay(dateRange.getValueInMillisFrom()));
        request.setEndTime(DateTimeUtil.getEndOfDay(dateRange.getValueInMillisTo()));

        Path savedPath = FoldersUtil.makeDir(File.separator + "work_times");
        // The file name carries the current timestamp, so exports made at different times get
        // different files.
        File file = new File(savedPath.toString() + File.separator + "Work_times_"
                + DateTimeUtil.formatTimestampForFilename(System.currentTimeMillis()) + ".csv");
        // Progress is only logged, and closeView runs right after the downloader is constructed.
        new FileDownloader(file.getAbsolutePath(), AbstractSyncer.getBaseUrl() + "work_time/export_work_times_csv",
                (rbc, progress) -> log.info("Progress: {}", progress), request);
        closeView();
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("exportUC");
    }
}
