/*
 * Runs one HTTP call per subclass as a JavaFX Service. asyncWithHandler sets up handlers and a
 * loading spinner on the JavaFX thread and starts the Service, whose task calls sync on a worker
 * thread. sync builds the request from the subclass's hooks (URL extension, method, body, tenant),
 * sends it with a shared HttpClient, turns an error status into an IOException and parses the body
 * into the type bound to U. A subclass whose isJwtLogin is true stores its reply as the static
 * token that later calls send. On failure, the default handler logs the error and shows the
 * server's message as a red snackbar.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.sync.async;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.session.CompanyCredentials;
import solutions.lunalabs.hermes.enums.HttpMethod;

/**
 * One call to the server: sends getRequestObject() as JSON to the base URL + getUrlExtension() off
 * the JavaFX thread, and reads the reply into the response type U. Every call but the login sends
 * the token the login returned.
 */
@Slf4j
public abstract class AbstractSyncer<T, U> extends Service<U> {

    /** System property, or key in client.properties in the working folder, naming the server. */
    public static final String BASE_URL_PROPERTY = "server.url";
    /**
     * Used when neither the system property nor client.properties names a server.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost:8765/";
    /**
     * One client, shared by every syncer instance.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Static and volatile: the login call writes it on a worker thread, and later calls read it on
     * other worker threads.
     */
    private static volatile String token;

    /**
     * A spinner is shown by default, but only once a loader parent has also been set.
     */
    private boolean showLoader = true;
    private StackPane loaderParent;
    private ProgressIndicator loader;

    protected abstract String getUrlExtension();

    /**
     * On POST and the other methods that carry a body, Jackson writes this default null as the
     * JSON text null.
     */
    protected T getRequestObject() {
        return null;
    }

    protected HttpMethod getRequestType() {
        return HttpMethod.POST;
    }

    /**
     * Sent as the X-Tenant header; a subclass that returns null leaves the header out.
     */
    protected String getTenant() {
        return CompanyCredentials.getInstance().getDomain();
    }

    /**
     * Overridden to true only by the login call; that call then sends no token, and its reply is
     * kept as the token.
     */
    public boolean isJwtLogin() {
        return false;
    }

    /**
     * Runs inside sync, so it runs on the worker thread when the call was started by
     * asyncWithHandler; it comes after parsing and before the value is returned.
     */
    protected void afterResponseReceived(U value) {
    }

    /**
     * Read anew on every call, so a changed client.properties takes effect without a restart,
     * while a set system property always wins.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null) {
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream("client.properties")) {
                properties.load(in);
            } catch (IOException ignored) {
                // no settings file: the default applies
            }
            // A missing file or key leaves the default in place.
            url = properties.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Adds the token of the login to a request, once logged in.
     */
    public static void authorize(HttpRequest.Builder request) {
        // Before login, and for the login call itself, no header is added.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
    }

    public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }

    public void setLoaderParent(StackPane loaderParent) {
        this.loaderParent = loaderParent;
    }

    public void asyncWithHandler() {
        asyncWithHandler(null);
    }

    /**
     * Starts the call; the handler runs on the JavaFX thread once the reply is read. A failed call
     * shows the server's message unless the caller set its own setOnFailed.
     */
    public void asyncWithHandler(EventHandler<WorkerStateEvent> handler) {
        // Wrapped in a runnable because a Service must be set up and started on the JavaFX thread;
        // from any other thread, the runnable is posted there.
        Runnable start = () -> {
            // Replaces any earlier success handler, so only the handler passed to the latest
            // asyncWithHandler call runs.
            setOnSucceeded(event -> {
                hideLoader();
                if (handler != null) {
                    handler.handle(event);
                }
            });
            // A caller's own failure handler is kept; the snackbar default is installed only when
            // none exists.
            if (getOnFailed() == null) {
                setOnFailed(event -> showError());
            }
            // Added as an extra handler rather than set, so the spinner is removed even when a
            // caller's setOnFailed is kept.
            addEventHandler(WorkerStateEvent.WORKER_STATE_FAILED, event -> hideLoader());
            showLoader();
            start();
        };
        if (Platform.isFxApplicationThread()) {
            start.run();
        } else {
            Platform.runLater(start);
        }
    }

    /**
     * Makes the call on the calling thread and returns the reply; used by asyncWithHandler.
     */
    public U sync() throws IOException, InterruptedException {
        ObjectMapper mapper = StaticObjectMapper.getObjectMapper();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(getBaseUrl() + getUrlExtension()))
                .header("Content-Type", "application/json");
        // The login call goes out without a token, even when one is held from an earlier login.
        if (!isJwtLogin()) {
            authorize(request);
        }
        if (getTenant() != null) {
            request.header("X-Tenant", getTenant());
        }
        HttpMethod method = getRequestType();
        // GET and DELETE send no body, so getRequestObject is not consulted for them.
        if (method == HttpMethod.GET || method == HttpMethod.DELETE) {
            request.method(method.name(), HttpRequest.BodyPublishers.noBody());
        } else {
            String body = mapper.writeValueAsString(getRequestObject());
            request.method(method.name(), HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        }
        HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        // Any 4xx or 5xx status becomes an exception; the Service then fails, and the failure
        // handlers run instead of onSucceeded.
        if (response.statusCode() >= 400) {
            throw new IOException(errorMessage(mapper, response));
        }
        // An empty or whitespace body gives null instead of a parse error, for example for a
        // DELETE that returns nothing.
        U value = response.body().isBlank() ? null : mapper.readValue(response.body(), responseType(mapper));
        if (isJwtLogin()) {
            // The login's response type must be String, or this cast fails and the call fails with
            // it; a null reply clears the token.
            token = (String) value;
        }
        afterResponseReceived(value);
        return value;
    }

    @Override
    protected Task<U> createTask() {
        // The Service asks for a new task on each start, so each run calls sync afresh.
        return new Task<>() {
            @Override
            protected U call() throws Exception {
                return sync();
            }
        };
    }

    private JavaType responseType(ObjectMapper mapper) {
        // Resolves U from the concrete subclass's declaration. For a class extending
        // GetSyncer<Foo>, AbstractSyncer's parameters resolve to Object and Foo, so index 1 gives
        // Foo and the body is read as Foo.
        return mapper.getTypeFactory().constructType(getClass()).findTypeParameters(AbstractSyncer.class)[1];
    }

    private static String errorMessage(ObjectMapper mapper, HttpResponse<String> response) {
        try {
            // A JSON body whose message field is notFound gives notFound.
            JsonNode message = mapper.readTree(response.body()).get("message");
            if (message != null) {
                return message.asText();
            }
        } catch (IOException ignored) {
            // not JSON: the body itself is the message
        }
        // Otherwise the body itself is the message; an empty body with status 404 gives HTTP 404.
        return response.body().isBlank() ? "HTTP " + response.statusCode() : response.body();
    }

    private void showError() {
        Throwable e = getException();
        log.warn("Call to {} failed", getUrlExtension(), e);
        if (e != null) {
            // The message is looked up as a label key, so a server that returns a key gets
            // translated text, while other messages show as the key itself; a null message adds
            // only an empty text.
            Components.showSnackbarRed(Lbl.forKey("infoError") + " " + Lbl.forKey(e.getLocalizedMessage()));
        }
    }

    private void showLoader() {
        // Both the flag and a parent are needed.
        if (showLoader && loaderParent != null) {
            loader = new ProgressIndicator();
            loaderParent.getChildren().add(loader);
        }
    }

    private void hideLoader() {
        // Null when no spinner was shown, so calls made without a loader skip the removal.
        if (loader != null) {
            loaderParent.getChildren().remove(loader);
            loader = null;
        }
    }
}
