package solutions.lunalabs.hermes.common.gui.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class NetUtil {

    /**
     * Opens the address in the system's web browser. Runs in the background, so the JavaFX thread
     * does not wait for the browser.
     */
    public static void openWebpage(String url) {
        Thread thread = new Thread(() -> {
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(url));
                } else {
                    new ProcessBuilder("xdg-open", url).start();
                }
            } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
                log.error("Can't open {}", url, e);
            }
        }, "open-webpage");
        thread.setDaemon(true);
        thread.start();
    }
}
