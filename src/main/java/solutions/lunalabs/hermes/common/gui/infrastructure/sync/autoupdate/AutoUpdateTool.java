package solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation.GetLatestVersion;
import solutions.lunalabs.hermes.common.gui.util.BaseLog;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.ManifestInfoDto;
import solutions.lunalabs.hermes.transport.versioning.GetLatestVersionResponse;

/**
 * Asks the server for the newest version of the application type and, when it is newer than the
 * running one, downloads its file into the program's "update" folder: first into a part file
 * (first progress listener), then moved into place under the name to download (second progress
 * listener). The running program is never replaced. Runs on the calling thread; the listeners are
 * called on it too, except checkFinished and updateFound, which run on the JavaFX thread.
 */
@Slf4j
public class AutoUpdateTool {

    /** System property giving the running version when the program does not run from a built jar. */
    public static final String VERSION_PROPERTY = "app.version";

    public AutoUpdateTool(EventHandler<ActionEvent> checkFinished, EventHandler<ActionEvent> updateFound,
                          FileDownloader.ProgressListener downloadProgress, FileDownloader.ProgressListener moveProgress,
                          Consumer<String> downloadingItem, String fileToDownload, String applicationType) {
        try {
            String current = getCurrentVersion();
            GetLatestVersion getLatestVersion = new GetLatestVersion();
            getLatestVersion.setApplicationType(applicationType);
            GetLatestVersionResponse latest = getLatestVersion.sync();
            if (latest == null || !isNewer(current, latest.getVersion()) || latest.getFileName() == null) {
                log.info("No update: running {}, server offers {}", current, latest != null ? latest.getVersion() : null);
                return;
            }
            BaseLog.log("Update " + current + " -> " + latest.getVersion() + " found, downloading " + latest.getFileName());
            Platform.runLater(() -> updateFound.handle(new ActionEvent()));

            String fileName = fileToDownload != null ? fileToDownload : latest.getFileName();
            Path folder = FoldersUtil.makeDir(File.separator + "update" + File.separator + latest.getVersion());
            File part = new File(folder.toFile(), fileName + ".part");
            File target = new File(folder.toFile(), fileName);

            downloadingItem.accept(fileName);
            new FileDownloader().download(part.getAbsolutePath(),
                    AbstractSyncer.getBaseUrl() + "version/download_pos_version/" + applicationType + "/" + latest.getFileName(),
                    downloadProgress, null);
            move(part, target, moveProgress);
            BaseLog.log("Update " + latest.getVersion() + " downloaded to " + target.getAbsolutePath());
            Components.showSnackbar(Lbl.forKey("infoUpdateDownloaded") + ": " + target.getAbsolutePath());
        } catch (Exception e) {
            BaseLog.log("Update check failed: " + e.getLocalizedMessage());
        } finally {
            Platform.runLater(() -> checkFinished.handle(new ActionEvent()));
        }
    }

    /**
     * The version in the jar's manifest, or the app.version system property; null when neither is
     * known (then no update is offered).
     */
    public static String getCurrentVersion() {
        ManifestInfoDto buildInformation = FoldersUtil.getBuildInformation();
        if (buildInformation != null && buildInformation.getImplementationVersion() != null) {
            return buildInformation.getImplementationVersion();
        }
        return System.getProperty(VERSION_PROPERTY);
    }

    /**
     * Whether latest is a higher version than current, comparing the dot-separated numbers one by
     * one (1.10.0 is newer than 1.9.3, 1.2 equals 1.2.0); a suffix such as "-SNAPSHOT" is ignored.
     * False when either is unknown.
     */
    public static boolean isNewer(String current, String latest) {
        if (current == null || latest == null || current.isBlank() || latest.isBlank()) {
            return false;
        }
        String[] currentParts = current.trim().split("[.-]");
        String[] latestParts = latest.trim().split("[.-]");
        for (int i = 0; i < Math.max(currentParts.length, latestParts.length); i++) {
            int c = number(currentParts, i);
            int l = number(latestParts, i);
            if (c != l) {
                return l > c;
            }
        }
        return false;
    }

    private static int number(String[] parts, int index) {
        if (index >= parts.length || !parts[index].matches("\\d+")) {
            return 0;
        }
        return Integer.parseInt(parts[index]);
    }

    private static void move(File from, File to, FileDownloader.ProgressListener listener) throws Exception {
        try (RBCWrapper rbc = new RBCWrapper(new FileInputStream(from).getChannel(), from.length(), listener);
             FileOutputStream out = new FileOutputStream(to)) {
            out.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        }
        Files.delete(from.toPath());
    }
}
