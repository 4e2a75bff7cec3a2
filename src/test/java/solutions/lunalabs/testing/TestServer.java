package solutions.lunalabs.testing;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;

import stubserver.StubServer;

/**
 * Starts the replacement server in this JVM on a free port (once for all tests) and points the
 * client at it.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = new StubServer(StubServer.readSettings(new File("stubs/server.json")));
                server.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(AbstractSyncer.BASE_URL_PROPERTY, "http://localhost:" + server.getPort() + "/");
        }
        return server;
    }

    /**
     * Starts the server and logs in with the account of stubs/server.json, as the login window
     * does.
     */
    public static StubServer login() throws Exception {
        start();
        JFXBlagajna.login("admin", "admin");
        return server;
    }
}
