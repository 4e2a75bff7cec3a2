/*
 * Starts and logs into the program once for the whole class, then triggers errors and watches the
 * stub server's exception list and the day's log file. reports counts exception entries whose JSON
 * text contains a given string.
 */
package solutions.lunalabs.hermes.common.gui;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.application.Platform;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.StubServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Errors reach the server's exception log and the day's log file; a missing label is reported once.
 */
class ErrorReportingTest {

    private static StubServer server;

    @BeforeAll
    static void start() {
        Fx.startAndLogin();
        server = TestServer.start();
    }

    private static long reports(String text) {
        // Streams a copy of the server's exception list rather than the list itself.
        return new ArrayList<>(server.exceptions).stream().map(JsonNode::toString).filter(e -> e.contains(text)).count();
    }

    @Test
    void uncaughtErrorIsUploadedAndWrittenToTheDaysLog() throws Exception {
        // The nanoTime suffix makes the message unique, so earlier reports or log lines cannot
        // match it.
        String message = "broken-" + System.nanoTime();
        Platform.runLater(() -> {
            throw new IllegalStateException(message);
        });
        Fx.waitUntil(() -> reports(message) == 1);

        // The log file's name holds today's date as yyyy-MM-dd and is resolved in the working
        // directory.
        File log = new File("LOG_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".mff");
        Fx.waitUntil(() -> {
            try {
                return log.exists() && Files.readString(log.toPath()).contains(message);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    void missingLabelIsReportedOncePerView() throws Exception {
        String key = "noSuchLabel" + System.nanoTime();
        assertEquals(key + " (Lbl not set)", Lbl.forKey(key));
        // A second lookup of the same key from code must not add a report, while the lookup in
        // another view must add one.
        Lbl.forKey(key);
        Lbl.forView("other.fxml").getString(key);
        Fx.waitUntil(() -> reports(key) == 2);
        // The pause gives any late duplicate report time to arrive before the count is checked
        // again.
        Thread.sleep(500);
        assertEquals(2, reports(key), "once for the code, once for the other view");
        assertTrue(server.exceptions.stream().anyMatch(e -> e.toString().contains("Missing label '" + key + "' in view other.fxml")));
    }
}
