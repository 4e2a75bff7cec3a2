package solutions.lunalabs.hermes.common.gui.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.model.ManifestInfoDto;

/**
 * The folders the program writes to: everything goes under "Hermes" in the user's home folder.
 */
@Slf4j
public class FoldersUtil {

    private static final String BASE_FOLDER = System.getProperty("user.home") + File.separator + "Hermes";

    /**
     * The jar (or class folder) the program runs from; its parent folder holds the log files.
     */
    public static File getAppRunningJar() {
        try {
            return new File(FoldersUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException | SecurityException e) {
            log.error("Can't find the running jar", e);
            return new File(BASE_FOLDER, "hermes.jar");
        }
    }

    /**
     * The version written into the jar's manifest; null when the program does not run from a built
     * jar.
     */
    public static ManifestInfoDto getBuildInformation() {
        String version = FoldersUtil.class.getPackage().getImplementationVersion();
        if (version == null) {
            return null;
        }
        ManifestInfoDto info = new ManifestInfoDto();
        info.setImplementationVersion(version);
        return info;
    }

    /**
     * Makes the folder (given as a path below the base folder, e.g. File.separator + "Racuni") if
     * missing and returns it; null when it can't be made.
     */
    public static Path makeDir(String subFolder) {
        Path path = Paths.get(BASE_FOLDER + subFolder);
        try {
            return Files.createDirectories(path);
        } catch (IOException e) {
            log.error("Can't create folder {}", path, e);
            return null;
        }
    }

    /**
     * Opens the file or folder with the program the system has for it; where it can't, says where
     * it was saved. Runs in the background, so the JavaFX thread does not wait for the other program.
     */
    public static void openFile(File file) {
        Thread thread = new Thread(() -> {
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                    Desktop.getDesktop().open(file);
                } else {
                    new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
                }
            } catch (IOException | UnsupportedOperationException e) {
                log.error("Can't open {}", file, e);
                Components.showSnackbar(Lbl.forKey("fileSavedSuccessfully") + ": " + file.getAbsolutePath());
            }
        }, "open-file");
        thread.setDaemon(true);
        thread.start();
    }
}
