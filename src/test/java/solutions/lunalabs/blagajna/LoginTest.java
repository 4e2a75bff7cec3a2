/*
 * Checks logging in against the test server. A good login fills both the user session and the
 * module settings. A wrong password fails with an IOException whose message is the key for a wrong
 * username or password.
 */
package solutions.lunalabs.blagajna;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.session.UserSessionV2;
import solutions.lunalabs.testing.TestServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LoginTest {

    @Test
    void logsInAndLoadsTheSettings() throws Exception {
        TestServer.login();

        assertNotNull(UserSessionV2.getInstance().getUser());
        assertNotNull(ModuleSettingsSession.getInstance().getSettingsModule());
    }

    @Test
    void refusesAWrongPassword() {
        // Only the server is started here. The login under test is made directly through
        // JFXBlagajna, with the wrong password.
        TestServer.start();

        IOException refused = assertThrows(IOException.class, () -> JFXBlagajna.login("admin", "wrong"));
        assertEquals("infoWrongUsernameOrPassword", refused.getMessage());
    }
}
