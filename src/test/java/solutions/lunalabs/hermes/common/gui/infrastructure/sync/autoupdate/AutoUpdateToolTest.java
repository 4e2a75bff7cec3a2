/*
 * Checks AutoUpdateTool: with a faked running version, login leads to the newer jar being
 * downloaded into the user's update folder, and version strings compare by number.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate;

import java.io.File;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * At start the program asks for the latest version and downloads a newer one into its update
 * folder.
 */
class AutoUpdateToolTest {

    @Test
    void newerVersionIsDownloadedAtStart() throws Exception {
        File target = new File(System.getProperty("user.home"), "Hermes/update/1.0.0/blagajna-1.0.0.jar");
        // Deleted first, so only a download during this run makes it exist.
        target.delete();
        // Pretends the running version is 0.9.7; cleared in finally so later tests see no
        // override.
        System.setProperty(AutoUpdateTool.VERSION_PROPERTY, "0.9.7");
        try {
            Fx.startAndLogin();
            Fx.waitUntil(() -> target.exists() && Fx.lookup(".autoUpdate") == null);
        } finally {
            System.clearProperty(AutoUpdateTool.VERSION_PROPERTY);
        }
        try (JarFile jar = new JarFile(target)) {
            assertEquals("1.0.0", jar.getManifest().getMainAttributes().getValue("Implementation-Version"));
        }
        // No .part file is left once the jar is in place.
        assertFalse(new File(target.getPath() + ".part").exists());
    }

    @Test
    void versionsCompareNumberByNumber() {
        // 9 against 10 is compared as numbers, not as text, and 1.2 and 1.2.0 count as equal.
        assertTrue(AutoUpdateTool.isNewer("1.9.3", "1.10.0"));
        assertTrue(AutoUpdateTool.isNewer("1.0-SNAPSHOT", "1.0.1"));
        assertTrue(AutoUpdateTool.isNewer("2", "2.0.1"));
        assertFalse(AutoUpdateTool.isNewer("1.2", "1.2.0"));
        assertFalse(AutoUpdateTool.isNewer("1.10.0", "1.9.9"));
        assertFalse(AutoUpdateTool.isNewer(null, "9.9.9"), "an unknown running version is not updated");
    }
}
