/*
 * Every label lookup goes to handleGetObject, which reads from the wrapped bundle when it has the
 * key and otherwise returns fallback text and reports the miss. The record of reported pairs is
 * static, so it is shared by all instances and all views and is never emptied while the JVM runs.
 */
package solutions.lunalabs.hermes.common.gui.structures;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.gui.ErrorHandler;

/**
 * ResourceBundle wrapper that never throws on missing keys.
 * Reports once per view + missing label pair and returns key (Lbl not set).
 */
@Slf4j
public class SafeLabelResourceBundle extends ResourceBundle {

    private static final String NOT_SET_SUFFIX = " (Lbl not set)";
    /**
     * The synchronized wrapper keeps concurrent add calls from corrupting the set; entries are
     * only added, never removed.
     */
    private static final Set<String> REPORTED = Collections.synchronizedSet(new HashSet<>());

    private final ResourceBundle delegate;
    private final String viewName;

    public SafeLabelResourceBundle(ResourceBundle delegate, String viewName) {
        this.delegate = delegate;
        this.viewName = viewName;
    }

    @Override
    protected Object handleGetObject(String key) {
        // A null delegate is accepted and makes every key count as missing.
        if (delegate != null && delegate.containsKey(key)) {
            return delegate.getObject(key);
        }

        reportMissingKey(key);
        // For example, key "save" yields the text "save (Lbl not set)".
        return key + NOT_SET_SUFFIX;
    }

    @Override
    public Enumeration<String> getKeys() {
        return delegate != null ? delegate.getKeys() : Collections.emptyEnumeration();
    }

    @Override
    public boolean containsKey(String key) {
        // Answers true for every key, in line with handleGetObject returning a value for any key.
        return true;
    }

    private void reportMissingKey(String key) {
        // add returns false when the pair is already present, so a repeat miss only returns the
        // fallback text; for example, view "Main" and key "save" are stored as "Main#save".
        if (!REPORTED.add(viewName + "#" + key)) {
            return;
        }

        String message = "Missing label '" + key + "' in view " + viewName;
        log.error(message);

        // Errors raised while reporting are logged and swallowed, so a label lookup never throws
        // because of the report itself.
        try {
            ErrorHandler.handleAndSendMail(new IllegalStateException(message));
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
    }
}
