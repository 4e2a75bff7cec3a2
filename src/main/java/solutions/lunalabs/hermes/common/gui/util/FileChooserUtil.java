package solutions.lunalabs.hermes.common.gui.util;

import java.io.File;

import javafx.stage.FileChooser;

public class FileChooserUtil {

    /**
     * Asks where to save a file, offering the given name; null when the user cancels.
     */
    public static File saveFile(String fileName) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialFileName(fileName);
        return fileChooser.showSaveDialog(null);
    }
}
