package solutions.lunalabs.blagajna.base.reminders;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Copies a reminder's title and text to the system clipboard.
 */
public class ReminderClipboardUtil {

    private ReminderClipboardUtil() {
    }

    public static boolean hasContentToCopy(String name, String content) {
        return StringUtils.notEmpty(trim(name)) || StringUtils.notEmpty(trim(content));
    }

    /**
     * The title, a blank line and the text; a missing part is left out. Must run on the JavaFX
     * thread.
     */
    public static void copyReminder(String name, String content) {
        if (!hasContentToCopy(name, content)) {
            return;
        }
        List<String> parts = new ArrayList<>();
        if (StringUtils.notEmpty(trim(name))) {
            parts.add(name.trim());
        }
        if (StringUtils.notEmpty(trim(content))) {
            parts.add(content.trim());
        }
        ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.putString(String.join("\n\n", parts));
        Clipboard.getSystemClipboard().setContent(clipboardContent);
        Components.showSnackbar(Lbl.forKey("infoCopiedToClipboard"));
    }

    private static String trim(String text) {
        return text == null ? null : text.trim();
    }
}
