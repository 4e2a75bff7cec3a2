package solutions.lunalabs.blagajna;

import javafx.application.Application;

/**
 * Starts the program from the class path: JavaFX does not let a class-path start launch an
 * Application subclass named as the main class.
 */
public class Launcher {

    public static void main(String[] args) {
        Application.launch(JFXBlagajna.class, args);
    }
}
