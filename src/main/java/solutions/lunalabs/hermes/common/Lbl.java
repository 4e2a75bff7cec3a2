package solutions.lunalabs.hermes.common;

import java.util.ResourceBundle;

import solutions.lunalabs.hermes.common.gui.structures.SafeLabelResourceBundle;

/**
 * The program's texts, read from the labels bundle by key. A missing key is reported once and
 * shown as the key itself.
 */
public class Lbl {

    private static final ResourceBundle LABELS = ResourceBundle.getBundle("labels");
    private static final ResourceBundle SAFE_LABELS = new SafeLabelResourceBundle(LABELS, "code");

    private Lbl() {
    }

    public static String forKey(String key) {
        if (key == null) {
            return "";
        }
        return SAFE_LABELS.getString(key);
    }

    /**
     * The text of the key, or "" when there is no key.
     */
    public static String forNullableKey(String key) {
        return key == null ? "" : forKey(key);
    }

    /**
     * "Yes" or "No".
     */
    public static String forKey(boolean value) {
        return forKey(value ? "yesUC" : "noUC");
    }

    /**
     * The labels for one view, as FXML reads them through %key.
     */
    public static ResourceBundle forView(String viewName) {
        return new SafeLabelResourceBundle(LABELS, viewName);
    }
}
