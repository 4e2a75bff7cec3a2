/*
 * Starts the JavaFX window, shows a login form in a single root stack pane, and on success swaps
 * the form for the main overview. The login button hands the entered user name and password to a
 * new worker thread. That thread calls login, which sets the tenant domain, syncs the login and
 * then syncs the module settings. The outcome comes back to the JavaFX thread through
 * Platform.runLater. The stage and root pane are kept in static fields set in start, so other
 * screens can reach them through the getters, which return null before start has run.
 */
package solutions.lunalabs.blagajna;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXPasswordField;
import com.jfoenix.controls.JFXTextField;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.overview.OverviewPresenter;
import solutions.lunalabs.blagajna.threads.BackgroundTasks;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation.JWTLogin;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation.SyncModuleSettings;
import solutions.lunalabs.hermes.common.gui.session.CompanyCredentials;
import solutions.lunalabs.hermes.common.gui.util.DefaultProperties;

/**
 * The application: asks for user name and password, logs in, loads the settings and shows the
 * main window.
 */
@Slf4j
public class JFXBlagajna extends Application {

    /**
     * Both fields are written only in start; until then the getters return null.
     */
    private static Stage stage;
    private static StackPane rootStackPane;

    public static Stage getStage() {
        return stage;
    }

    public static StackPane getRootStackPane() {
        return rootStackPane;
    }

    @Override
    public void start(Stage primaryStage) {
        stage = primaryStage;
        rootStackPane = new StackPane();
        // Registers the root pane as the place where snackbars appear.
        Components.setSnackbarContainer(rootStackPane);
        Scene scene = new Scene(rootStackPane, 1280, 800);
        scene.getStylesheets().add(JFXBlagajna.class.getResource("/style.css").toExternalForm());
        stage.setScene(scene);
        stage.setTitle(Lbl.forKey("appTitle"));
        showLogin();
        stage.show();
    }

    private void showLogin() {
        JFXTextField username = new JFXTextField();
        username.setId("username");
        username.setPromptText(Lbl.forKey("username"));
        JFXPasswordField password = new JFXPasswordField();
        password.setId("password");
        password.setPromptText(Lbl.forKey("password"));
        Label message = new Label();
        message.setId("loginMessage");
        message.getStyleClass().add("error-text");
        JFXButton loginButton = new JFXButton(Lbl.forKey("loginUC"));
        loginButton.setId("loginButton");
        loginButton.setDefaultButton(true);

        VBox form = new VBox(15, new Label(Lbl.forKey("appTitle")), username, password, loginButton, message);
        form.setAlignment(Pos.CENTER);
        form.setMaxSize(320, Region.USE_PREF_SIZE);
        form.getStyleClass().add("login-form");
        // setAll replaces whatever the root held, so the login form becomes its only child.
        rootStackPane.getChildren().setAll(form);

        loginButton.setOnAction(event -> {
            // Disabled while the request runs so a second press cannot start a parallel login; it
            // is enabled again only on failure.
            loginButton.setDisable(true);
            message.setText("");
            // The texts are read here on the JavaFX thread, before the worker starts, because
            // controls must not be read from another thread.
            String user = username.getText();
            String pass = password.getText();
            // The network calls run off the JavaFX thread so the window stays responsive; every UI
            // change below goes through Platform.runLater.
            new Thread(() -> {
                try {
                    login(user, pass);
                    Platform.runLater(this::showMainWindow);
                } catch (Exception e) {
                    log.info("Login refused: {}", e.getLocalizedMessage());
                    Platform.runLater(() -> {
                        // The exception's message is used as a label key, so the shown text comes
                        // from Lbl rather than straight from the exception.
                        message.setText(Lbl.forKey(e.getLocalizedMessage()));
                        loginButton.setDisable(false);
                    });
                }
            }).start();
        });
    }

    /**
     * Logs in and loads the settings into the sessions. Throws with the server's message when the
     * server refuses.
     */
    public static void login(String username, String password) throws IOException, InterruptedException {
        // The tenant domain is set before the login sync. The settings sync runs only if the login
        // sync returned without throwing, and any exception reaches the caller.
        CompanyCredentials.getInstance().setDomain(DefaultProperties.getInstance().getTenant());
        new JWTLogin(username, password).sync();
        new SyncModuleSettings().sync();
    }

    private void showMainWindow() {
        OverviewPresenter overview = new OverviewPresenter();
        // Clears the login form; background tasks are started only here, so they run only after a
        // successful login.
        rootStackPane.getChildren().clear();
        overview.attachToView(rootStackPane);
        BackgroundTasks.startAfterLogin(rootStackPane);
    }
}
