/*
 * Seeds the test server with two scan notifications, logs in and waits for the program to show
 * them unprompted in a fullscreen prompt, one at a time. The first names its console and customer;
 * the second has neither, so its prompt is told apart by lacking the console name. After both are
 * acknowledged with OK, no prompt remains and the server reports no undisplayed notification.
 */
package solutions.lunalabs.blagajna.threads.executables;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetUndisplayedSmartConsoleNotifications;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * After login the program checks for scan notifications on its own; each OK marks one read and
 * shows the next.
 */
class SmartConsoleNotificationsTest {

    @Test
    void notificationsFromTheSeedShowOneAfterAnother() throws Exception {
        // The seed maps the DTO class name to its records and is loaded before login, so the
        // notifications exist when the program first checks.
        File seed = File.createTempFile("notifications", ".json");
        Files.writeString(seed.toPath(), "{\"solutions.lunalabs.hermes.model.smartconsole.SmartConsoleScanUserNotificationDto\": ["
                + "{\"consoleName\": \"Front door\", \"errorType\": \"NO_ACTIVE_SUBSCRIPTIONS\", \"time\": 1700000000000,"
                + " \"customer\": {\"firstName\": \"Ana\", \"lastName\": \"Novak\"}},"
                + "{\"errorType\": \"NO_ACTIVE_SUBSCRIPTIONS\", \"time\": 1700000100000}]}");
        TestServer.start().store.loadSeed(seed);

        Fx.startAndLogin();

        Fx.waitUntil(() -> content() != null && content().contains("Front door"));
        assertTrue(Fx.call(SmartConsoleNotificationsTest::content).contains("Ana Novak"));
        ok();
        Fx.waitUntil(() -> content() != null && !content().contains("Front door"));
        ok();
        Fx.waitUntil(() -> content() == null);
        assertNull(new GetUndisplayedSmartConsoleNotifications().sync().getNotification());
    }

    /**
     * The text of the prompt shown, or null; call on the JavaFX thread.
     */
    private static String content() {
        // Null while no prompt is shown; otherwise the text of its #content label.
        Node prompt = Fx.lookup(".fullscreenPrompt");
        return prompt == null ? null : ((Label) prompt.lookup("#content")).getText();
    }

    private static void ok() {
        Fx.run(() -> ((ButtonBase) Fx.lookup(".fullscreenPrompt #yesButton")).fire());
    }
}
