/*
 * Holds a title and a text input and runs the caller's handler only after validation passes.
 * setTitle, setTextFieldLabel and setMandatory forward to the injected controls, so they need the
 * FXML to be loaded first.
 */
package solutions.lunalabs.blagajna.overview.entercomment;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;

/**
 * Asks for one line of text under a title; OK closes the prompt and runs the ok handler, which
 * reads the text with getComment.
 */
public class EnterCommentPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalTextInput comment;

    /**
     * May stay null, in which case editClicked only closes the prompt.
     */
    @Setter
    private EventHandler<ActionEvent> okClicked;
    @Setter
    private String componentReadableName;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Gives the text input the focus when the prompt opens.
        setFocus(comment);
    }

    public void setTitle(String text) {
        title.setLabel(text);
    }

    public void setTextFieldLabel(String text) {
        comment.setLabel(text);
    }

    public void setMandatory(boolean mandatory) {
        comment.setMandatory(mandatory);
    }

    public String getComment() {
        return comment.getText();
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // If validation fails, the prompt stays open and the handler is not run.
        if (validateFields(this)) {
            // The prompt closes before the handler runs. The handler can still read the text
            // through getComment, because this presenter keeps its reference to the input.
            closeView();
            if (okClicked != null) {
                okClicked.handle(actionEvent);
            }
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        // A null name becomes an empty string, so callers never get null.
        return componentReadableName != null ? componentReadableName : "";
    }
}
