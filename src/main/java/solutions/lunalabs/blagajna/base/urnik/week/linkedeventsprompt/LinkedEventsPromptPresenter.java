package solutions.lunalabs.blagajna.base.urnik.week.linkedeventsprompt;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;

/**
 * Asks whether a change of a repeated event applies to its linked events too. Yes and no close the
 * prompt and tell the listener, with whether to remember the answer.
 */
public class LinkedEventsPromptPresenter extends CloseablePresenter {

    @FXML
    private VBox fieldsContainer;
    @FXML
    private Label contentLabel;
    @FXML
    private JFXCheckBox rememberCb;
    @FXML
    private JFXButton yesButton;

    @Setter
    private LinkedEventsPromptListener promptListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(yesButton);
    }

    public void setContent(String text) {
        contentLabel.setText(text);
    }

    /**
     * For one-off questions: the answer cannot be remembered.
     */
    public void removeRememberSetting() {
        fieldsContainer.getChildren().remove(rememberCb);
        rememberCb.setSelected(false);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        closeView();
        if (promptListener != null) {
            promptListener.yesClicked(rememberCb.isSelected());
        }
    }

    @FXML
    private void noClicked(ActionEvent actionEvent) {
        closeView();
        if (promptListener != null) {
            promptListener.noClicked(rememberCb.isSelected());
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("linkedReservationsFoundUC");
    }
}
