/*
 * Replacement server (stand-in for the program's REST server, which is not available here): a small
 * HTTP server on this machine only that answers the URLs the client calls, keeping its data in memory.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;
import solutions.lunalabs.hermes.model.base.audit.LoginEntryDto;
import solutions.lunalabs.hermes.transport.base.ExceptionDtoResponse;
import solutions.lunalabs.hermes.transport.base.LoginDtoRequest;
import solutions.lunalabs.hermes.transport.versioning.GetLatestVersionResponse;
import solutions.lunalabs.hermes.utils.Naming;

/**
 * Start: {@code StubServer [settings.json [seed.json]]} (default stubs/server.json, no seed).
 * Handlers are registered by URL path; a path registered with a trailing "/" also answers every
 * path below it.
 */
public class StubServer {

    /**
     * Answers one call; throw {@link ApiError} to refuse it.
     */
    @FunctionalInterface
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /**
     * A refused call: the status and the message the client shows (a label key).
     */
    public static class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * A file sent back as it is (a PDF, a spreadsheet), not as JSON.
     */
    public static class FileReply {
        final byte[] content;
        final String contentType;

        public FileReply(byte[] content, String contentType) {
            this.content = content;
            this.contentType = contentType;
        }
    }

    /**
     * One incoming call.
     */
    public static class Request {
        public final String method;
        /** The part of the path below the handler's own path, e.g. the guid of "x/get/{guid}". */
        public final String tail;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String tail, Map<String, String> query, String body) {
            this.method = method;
            this.tail = tail;
            this.query = query;
            this.body = body;
        }

        public <T> T body(Class<T> type) throws IOException {
            return MAPPER.readValue(body, type);
        }
    }

    static final ObjectMapper MAPPER = StaticObjectMapper.getObjectMapper();

    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private final ServerSettings settings;
    public final Store store = new Store();
    /** Exceptions the client uploaded, newest last. */
    public final List<JsonNode> exceptions = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public StubServer(ServerSettings settings) {
        this.settings = settings;
        handle("login", this::login);
        handle("settings/get_settings", request -> settings.getSettings());
        handle("version/get_pos_version_v2/", request -> latestVersion());
        handle("instance/upload_exception", this::uploadException);
        NativeListHandlers.register(this, store);
        TransportHandlers.register(this, store);
        EmployeeHandlers.register(this, store);
        PosHandlers.register(this, store);
        CustomerHandlers.register(this, store);
        SettingsHandlers.register(this, store);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(readSettings(new File(args.length > 0 ? args[0] : "stubs/server.json")));
        if (args.length > 1) {
            server.store.loadSeed(new File(args[1]));
        }
        server.start(server.settings.getPort());
        System.out.println("Stub server listening on http://localhost:" + server.getPort() + "/");
    }

    /**
     * The settings this server was started with; the settings pages save into their settings.
     */
    public ServerSettings getSettings() {
        return settings;
    }

    public static ServerSettings readSettings(File file) throws IOException {
        return MAPPER.readValue(file, ServerSettings.class);
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /**
     * Listens on the loopback address; port 0 takes a free one.
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map.Entry<String, Handler> handler = find(path);
            if (handler == null) {
                throw new ApiError(404, "notFound");
            }
            if (!handler.getKey().equals("login") && !authorized(exchange)) {
                throw new ApiError(401, "infoUnauthorized");
            }
            String tail = path.substring(Math.min(handler.getKey().length(), path.length()));
            reply = handler.getValue().handle(new Request(exchange.getRequestMethod(), tail,
                    query(exchange.getRequestURI().getRawQuery()), body));
        } catch (ApiError e) {
            status = e.status;
            reply = Map.of("message", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Map.of("message", String.valueOf(e.getMessage()));
        }
        byte[] bytes;
        if (reply instanceof FileReply) {
            bytes = ((FileReply) reply).content;
            exchange.getResponseHeaders().add("Content-Type", ((FileReply) reply).contentType);
        } else {
            bytes = reply == null ? new byte[0] : MAPPER.writeValueAsBytes(reply);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map.Entry<String, Handler> find(String path) {
        Map.Entry<String, Handler> best = null;
        for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
            String key = entry.getKey();
            boolean matches = key.endsWith("/") ? path.startsWith(key) : path.equals(key);
            if (matches && (best == null || key.length() > best.getKey().length())) {
                best = entry;
            }
        }
        return best;
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith(Naming.TOKEN_PREFIX) && tokens.contains(header.substring(Naming.TOKEN_PREFIX.length()));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private Object login(Request request) throws IOException {
        LoginDtoRequest login = request.body(LoginDtoRequest.class);
        LoginEntryDto entry = new LoginEntryDto();
        entry.setUsername(login.getUsername());
        entry.setLogTime(System.currentTimeMillis());
        entry.setAppInfo(LoginEntryDto.AppInfo.DESKTOP);
        // Every answered attempt is recorded for the audit, the refused ones with the reason.
        store.table(LoginEntryDto.class).put(UUID.randomUUID(), entry);
        if (!settings.getUsername().equals(login.getUsername()) || !settings.getPassword().equals(login.getPassword())) {
            entry.setFailComment(settings.getUsername().equals(login.getUsername()) ? "Wrong password" : "Unknown user");
            throw new ApiError(401, "infoWrongUsernameOrPassword");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    private Object latestVersion() {
        GetLatestVersionResponse response = new GetLatestVersionResponse();
        response.setVersion(settings.getLatestVersion());
        response.setFileName("blagajna-" + settings.getLatestVersion() + ".jar");
        return response;
    }

    private Object uploadException(Request request) throws IOException {
        JsonNode exception = MAPPER.readTree(request.body);
        exceptions.add(exception);
        System.out.println("Client exception: " + exception.path("exception").path("message").asText());
        ExceptionDtoResponse response = new ExceptionDtoResponse();
        response.setId(exceptions.size());
        return response;
    }
}
