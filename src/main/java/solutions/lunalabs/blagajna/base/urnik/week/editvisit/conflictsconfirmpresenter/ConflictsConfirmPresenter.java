/*
 * Confirmation dialog that lists scheduling conflicts: the caller sets a title and an explanation,
 * then adds up to three sections of conflict lines, and OK closes the dialog before running the
 * okClicked handler. Each set...Conflicts call appends a section to the container, so the order of
 * the calls is the order on screen.
 */
package solutions.lunalabs.blagajna.base.urnik.week.editvisit.conflictsconfirmpresenter;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;

/**
 * Lists the conflicts a move of an event would cause (other events at the place or of the user,
 * and linked events the move would break or touch); OK goes on with the move.
 */
public class ConflictsConfirmPresenter extends CloseablePresenter {

    @FXML
    private ViewTitle title;
    @FXML
    private Label explanationLbl;
    @FXML
    private VBox conflictsContainer;
    @FXML
    private JFXButton yesButton;

    @Setter
    private EventHandler<ActionEvent> okClicked;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(yesButton);
    }

    public void setTitle(String text) {
        title.setLabel(text);
    }

    public void setExplanationText(String text) {
        explanationLbl.setText(text);
    }

    public void setMainConflicts(List<String> conflicts) {
        addSection("mainConflictsUC", conflicts, "redText");
    }

    public void setBreakingConflicts(List<String> conflicts) {
        addSection("repeatingGroupBreakingConflictsUC", conflicts, "redText");
    }

    /**
     * Warnings use orange text, unlike the red of the main and breaking sections.
     */
    public void setWarningConflicts(List<String> conflicts) {
        addSection("repeatingGroupWarningConflictsUC", conflicts, "orangeText");
    }

    /**
     * Appends a bold translated heading and then one wrapping label per conflict. An empty list
     * still adds the heading, and calling the same setter twice adds a second section instead of
     * replacing the first.
     */
    private void addSection(String titleKey, List<String> conflicts, String styleClass) {
        Label sectionTitle = new Label(Lbl.forKey(titleKey));
        sectionTitle.getStyleClass().add("boldText");
        conflictsContainer.getChildren().add(sectionTitle);
        for (String conflict : conflicts) {
            Label line = new Label(conflict);
            line.getStyleClass().add(styleClass);
            line.setWrapText(true);
            conflictsContainer.getChildren().add(line);
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Closing first means the handler runs after the dialog is gone; with no handler set, OK
        // only closes the dialog.
        closeView();
        if (okClicked != null) {
            okClicked.handle(actionEvent);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("conflictsDetectedUC");
    }
}
