/*
 * Runs an update check off the JavaFX thread and shows its progress. executeCheck starts a worker
 * thread that builds an AutoUpdateTool from five callbacks plus the file name and application
 * type. Callbacks that touch controls go through Platform.runLater: one shows the update-available
 * text and the progress view, two fill the bar and a progress text, and one names the item being
 * downloaded. fileToDownload, applicationType and the finish listener have to be set before
 * executeCheck, because the worker reads them.
 */
package solutions.lunalabs.hermes.common.gui.structures.autoupdate;

import com.jfoenix.controls.JFXProgressBar;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate.AutoUpdateTool;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewSubtitle;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringFormatting;

/**
 * Kontroluje, či je k dispozícii nová verzia, a zobrazuje priebeh sťahovania.
 */
@Slf4j
public class AutoUpdatePresenter extends BasicPresenter {

    public JFXProgressBar progressBar;
    public Label progressText;
    public Label downloadingLabel;
    public VBox progressView;
    @FXML
    private ViewSubtitle updateCheckLbl;
    private CheckFinishedListener checkFinishedListener;
    @Setter
    private String fileToDownload;
    @Setter
    private String applicationType;

    @FunctionalInterface
    public interface CheckFinishedListener {
        void finished();
    }

    /**
     * Starts the bar empty, before any progress callback arrives.
     */
    public void initialize(URL location, ResourceBundle resources) {
        progressBar.setProgress(0);
    }

    public void executeCheck() {
        // A separate thread keeps the check and download from blocking the JavaFX application
        // thread.
        new Thread(() -> {
            log.info("Running check for new version");
            // The finish callback calls the listener directly, not through Platform.runLater, so
            // the listener runs on whichever thread AutoUpdateTool uses and must move its own UI
            // work onto the FX thread.
            new AutoUpdateTool(
                    event -> checkFinishedListener.finished(),
                    event -> Platform.runLater(() -> {
                        updateCheckLbl.setLabel(Lbl.forKey("updateAvailableDescription"));
                        progressView.setVisible(true);
                    }),
                    (rbc, progress) -> {
                        // Progress arrives as a percentage and is scaled to the bar's 0–1 range;
                        // for example, 45 becomes 0.45.
                        double actualProgress = progress / 100.0;
                        Platform.runLater(() -> {
                            progressBar.setProgress(actualProgress);
                            // Shows the percent, a countdown from the estimated remaining
                            // milliseconds, and kB read over kB expected; for example, 512000 of
                            // 1024000 bytes shows as 500 / 1000 kB.
                            progressText.setText(StringFormatting.getPercents(actualProgress)
                                    + " - " + DateTimeUtil.getCountdown(rbc.getEstimateUntilFinishMs())
                                    + "   (" + FormattingUtil.fromDoubleToStringNoDecimals(rbc.getReadSoFar() / 1024.0)
                                    + " / " + FormattingUtil.fromDoubleToStringNoDecimals(rbc.getExpectedSize() / 1024.0)
                                    + " kB)"
                            );
                        });
                    },
                    (rbc, progress) -> {
                        // Uses the same formatting as the previous progress callback;
                        // AutoUpdateTool takes two separate progress handlers.
                        double actualProgress = progress / 100.0;
                        Platform.runLater(() -> {
                            progressBar.setProgress(actualProgress);
                            progressText.setText(StringFormatting.getPercents(actualProgress)
                                    + " - " + DateTimeUtil.getCountdown(rbc.getEstimateUntilFinishMs())
                                    + "   (" + FormattingUtil.fromDoubleToStringNoDecimals(rbc.getReadSoFar() / 1024.0)
                                    + " / " + FormattingUtil.fromDoubleToStringNoDecimals(rbc.getExpectedSize() / 1024.0)
                                    + " kB)"
                            );
                        });
                    },
                    itemName -> Platform.runLater(() -> {
                        // Skips the text update when downloadingLabel was never injected.
                        if (downloadingLabel != null) {
                            downloadingLabel.setText(itemName + " - " + Lbl.forKey("downloading") + " ");
                        }
                    }), fileToDownload, applicationType
            );
        }).start();
    }

    /**
     * The listener must be set before the check finishes, since the finish callback calls it
     * without a null check.
     */
    public void setCheckFinishedListener(CheckFinishedListener checkFinishedListener) {
        this.checkFinishedListener = checkFinishedListener;
    }

}
