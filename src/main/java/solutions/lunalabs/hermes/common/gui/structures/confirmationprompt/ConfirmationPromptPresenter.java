package solutions.lunalabs.hermes.common.gui.structures.confirmationprompt;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;

/**
 * Asks the user to confirm something: a title, a text, optional extra nodes and the yes and no
 * buttons. Yes (or Enter) closes the dialog and then runs the ok handler; no only closes it.
 */
public class ConfirmationPromptPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private Label contentLabel;
    @FXML
    private VBox componentsContainer;
    @FXML
    private JFXButton yesButton;
    @FXML
    private JFXButton noButton;

    private EventHandler<ActionEvent> okClicked;
    @Setter
    private String componentReadableName;
    @Setter
    private String overridenDocumentationId;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(yesButton);
    }

    public void setTitle(String text) {
        title.setLabel(text);
    }

    public String getContent() {
        return contentLabel.getText();
    }

    public void setContent(String text) {
        contentLabel.setText(text);
    }

    /**
     * Adds a node under the text, e.g. an input the answer needs.
     */
    public void insertComponent(Node component) {
        componentsContainer.getChildren().add(component);
    }

    public void setOkClicked(EventHandler<ActionEvent> okClicked) {
        this.okClicked = okClicked;
    }

    public void setYesButtonText(String text) {
        yesButton.setText(text);
    }

    /**
     * Gives the yes button a background colour (a CSS colour, e.g. "#cc0000") and white text.
     */
    public void setYesButtonStyle(String color) {
        yesButton.setStyle("-fx-background-color: " + color + "; -fx-text-fill: white;");
    }

    public void setNoButtonText(String text) {
        noButton.setText(text);
    }

    /**
     * Leaves only the yes button, for a message the user just acknowledges.
     */
    public void removeNoButton() {
        container.getActionButtons().remove(noButton);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        closeView();
        if (okClicked != null) {
            okClicked.handle(actionEvent);
        }
    }

    @Override
    public String getComponentReadableName() {
        return componentReadableName != null ? componentReadableName : Lbl.forKey("confirmationUC");
    }

    @Override
    public String getDocumentationKeyGuid() {
        return overridenDocumentationId;
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
