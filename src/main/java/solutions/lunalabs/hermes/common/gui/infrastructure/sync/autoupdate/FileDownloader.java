package solutions.lunalabs.hermes.common.gui.infrastructure.sync.autoupdate;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.channels.Channels;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;

/**
 * Downloads a file from the server to a path on a background thread, reporting the progress, and
 * then opens it. A download with a request object posts it as JSON.
 */
@Slf4j
public class FileDownloader {

    @FunctionalInterface
    public interface ProgressListener {
        void progress(RBCWrapper rbc, double progress);
    }

    private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    public FileDownloader() {
    }

    public FileDownloader(String path, String url, ProgressListener listener) {
        this(path, url, listener, null);
    }

    public FileDownloader(String path, String url, ProgressListener listener, Object request) {
        start(path, url, listener, request, true, false);
    }

    /**
     * A GET download; open shows the file when it is there, print asks for it to be printed.
     */
    public FileDownloader(String path, String url, ProgressListener listener, boolean get, boolean open, boolean print) {
        start(path, url, listener, null, open, print);
    }

    private void start(String path, String url, ProgressListener listener, Object request, boolean open, boolean print) {
        new Thread(() -> {
            try {
                download(path, url, listener, request);
                if (print) {
                    // No printer is driven from here: the file is saved and shown instead.
                    Components.showSnackbar(Lbl.forKey("printingNotAvailable"));
                }
                // Shown after the printing note, so a message of where the file is stays on top.
                if (open) {
                    open(new File(path));
                }
            } catch (Exception e) {
                log.error("Download of {} failed", url, e);
                Components.showSnackbarRed(Lbl.forKey("infoError") + " " + e.getLocalizedMessage());
            }
        }).start();
    }

    /**
     * Downloads the file on the calling thread.
     */
    public void download(String path, String url, ProgressListener listener, Object request) throws IOException, InterruptedException {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url));
        AbstractSyncer.authorize(builder);
        if (request != null) {
            builder.header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofByteArray(StaticObjectMapper.getObjectMapper().writeValueAsBytes(request)));
        }
        HttpResponse<InputStream> response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
        if (response.statusCode() >= 400) {
            throw new IOException(new String(response.body().readAllBytes()));
        }
        long size = response.headers().firstValueAsLong("Content-Length").orElse(-1);
        try (RBCWrapper rbc = new RBCWrapper(Channels.newChannel(response.body()), size, listener);
             FileOutputStream out = new FileOutputStream(path)) {
            out.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
        }
    }

    /**
     * Opens the saved file; where the machine cannot open it, says where it was saved.
     */
    private static void open(File file) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            try {
                Desktop.getDesktop().open(file);
                return;
            } catch (IOException e) {
                log.warn("Cannot open {}", file, e);
            }
        }
        Components.showSnackbar(Lbl.forKey("fileSavedSuccessfully") + ": " + file.getAbsolutePath());
    }
}
