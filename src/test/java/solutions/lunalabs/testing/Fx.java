package solutions.lunalabs.testing;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.hermes.enums.Submodule;

/**
 * Drives the program in tests: starts it against the in-process server, logs in through the login
 * form, opens menu entries, and runs code on the JavaFX thread.
 */
public final class Fx {

    private static boolean started;

    private Fx() {
    }

    /**
     * Starts the program and logs in as the user would; returns the window's root pane once the
     * main window shows.
     */
    public static StackPane startAndLogin() {
        TestServer.start();
        startToolkit();
        run(() -> new JFXBlagajna().start(new Stage()));
        run(() -> {
            ((TextInputControl) lookup("#username")).setText("admin");
            ((TextInputControl) lookup("#password")).setText("admin");
            ((ButtonBase) lookup("#loginButton")).fire();
        });
        waitUntil(() -> lookup(".menu") != null);
        return JFXBlagajna.getRootStackPane();
    }

    public static synchronized void startToolkit() {
        if (!started) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    /**
     * Clicks the menu entry of the page.
     */
    public static void openMenu(Submodule page) {
        run(() -> ((ButtonBase) lookup("#" + page.name())).fire());
    }

    /**
     * The first node of the window that matches the CSS selector, or null.
     */
    public static Node lookup(String selector) {
        return JFXBlagajna.getRootStackPane().lookup(selector);
    }

    public static void run(Runnable action) {
        call(() -> {
            action.run();
            return null;
        });
    }

    public static <T> T call(Callable<T> action) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    /**
     * Types the text into the input's field and moves on, as the user does.
     */
    public static void type(Node input, String text) {
        run(() -> {
            input.requestFocus();
            ((TextInputControl) input.lookup(".text-field")).setText(text);
            input.getParent().requestFocus();
        });
    }

    /**
     * Waits (up to 20 s) until the condition, checked on the JavaFX thread, holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
