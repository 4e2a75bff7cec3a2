/*
 * Fills the prompt's labels and yes button through setters that need the FXML fields injected,
 * then shows it on the application's root stack pane. On yes it closes itself before running the
 * stored handler, and removeNoButton leaves yes as the only answer.
 */
package solutions.lunalabs.blagajna.overview.fullscreenprompt;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;

/**
 * A message over the whole window that the user must answer: yes (or Enter) closes it and then
 * runs the ok handler, no only closes it.
 */
public class FullscreenPromptPresenter extends CloseablePresenter {

    @FXML
    private StackPane container;
    @FXML
    private Label title;
    @FXML
    private Label content;
    @FXML
    private HBox buttons;
    @FXML
    private JFXButton yesButton;
    @FXML
    private JFXButton noButton;

    /**
     * Null until setOkClicked is called, and while null editClicked just closes the prompt.
     */
    private EventHandler<ActionEvent> okClicked;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Focus starts on the yes button.
        setFocus(yesButton);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setYesButtonText(String text) {
        yesButton.setText(text);
    }

    public void removeNoButton() {
        // Removes the node from the HBox while the button object stays, so a second call removes
        // nothing more.
        buttons.getChildren().remove(noButton);
    }

    public void setOkClicked(EventHandler<ActionEvent> okClicked) {
        this.okClicked = okClicked;
    }

    /**
     * Shows the prompt over the whole window.
     */
    public void attachToView() {
        // Attaches to the root stack pane from JFXBlagajna, so the prompt covers the whole window
        // rather than one page.
        attachToView(JFXBlagajna.getRootStackPane(), false);
    }

    /**
     * Whether the prompt is shown.
     */
    public boolean isOpen() {
        // The container has a parent only while it sits in the scene graph, that is, after
        // attachToView and until it is removed.
        return container.getParent() != null;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The prompt is closed before the handler runs, so by then it is no longer on screen. A
        // null handler is skipped.
        closeView();
        if (okClicked != null) {
            okClicked.handle(actionEvent);
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
