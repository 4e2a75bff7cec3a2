package solutions.lunalabs.blagajna;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertNotNull;

class MainWindowTest {

    @Test
    void loginFormOpensTheMainWindow() {
        Fx.startAndLogin();

        assertNotNull(Fx.lookup(".menu"));
    }
}
