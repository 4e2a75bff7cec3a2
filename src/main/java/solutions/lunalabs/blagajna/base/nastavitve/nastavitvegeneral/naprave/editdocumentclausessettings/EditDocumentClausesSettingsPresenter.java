/*
 * Shows a checkbox for each invoice clause in a popup and reports the checked ones.
 * setDocumentClauses builds the list from the session's invoice clauses plus any given clause
 * whose text is not among them. It checks each clause whose text matches a given one. editClicked
 * gathers the checked clauses in display order and passes them to the listener after closing.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.naprave.editdocumentclausessettings;

import com.jfoenix.controls.JFXCheckBox;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ResultListener;
import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;

/**
 * Chooses the document clauses printed on an invoice from the clauses of this installation. The
 * listener gets the chosen clauses when the user confirms.
 */
public class EditDocumentClausesSettingsPresenter extends CloseablePresenter {

    @FXML
    private VBox clausesContainer;

    /**
     * Matches the container's children one to one and is rebuilt on each setDocumentClauses call;
     * each box carries its clause as user data.
     */
    private final List<JFXCheckBox> checkBoxes = new ArrayList<>();
    private ResultListener<DocumentClauseDto> documentClausesSelectedListener;

    /**
     * Lists the invoice clauses, the given ones (and any given one the installation does not know,
     * such as a reverse-charge text) checked.
     */
    public void setDocumentClauses(List<DocumentClauseDto> selected) {
        List<DocumentClauseDto> clauses = new ArrayList<>();
        if (DeviceSession.getInstance().getDocumentClauses() != null) {
            DeviceSession.getInstance().getDocumentClauses().stream().filter(DocumentClauseDto::isForInvoices).forEach(clauses::add);
        }
        for (DocumentClauseDto clause : selected) {
            // Clauses are matched by content text, not identity, so a given clause with the same
            // text as one already listed is skipped.
            if (clauses.stream().noneMatch(c -> c.getContent().equals(clause.getContent()))) {
                clauses.add(clause);
            }
        }
        clausesContainer.getChildren().clear();
        checkBoxes.clear();
        for (DocumentClauseDto clause : clauses) {
            JFXCheckBox checkBox = new JFXCheckBox(clause.getContent());
            // A session clause checked because of a matching given one returns the session's
            // object on confirm, not the caller's.
            checkBox.setUserData(clause);
            checkBox.setWrapText(true);
            checkBox.setSelected(selected.stream().anyMatch(s -> s.getContent().equals(clause.getContent())));
            checkBoxes.add(checkBox);
            clausesContainer.getChildren().add(checkBox);
        }
    }

    public void setDocumentClausesSelectedListener(ResultListener<DocumentClauseDto> listener) {
        this.documentClausesSelectedListener = listener;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        List<DocumentClauseDto> chosen = new ArrayList<>();
        for (JFXCheckBox checkBox : checkBoxes) {
            if (checkBox.isSelected()) {
                chosen.add((DocumentClauseDto) checkBox.getUserData());
            }
        }
        closeView();
        if (documentClausesSelectedListener != null) {
            // The listener also gets an empty list when nothing is checked.
            documentClausesSelectedListener.handle(chosen);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("clausesUC");
    }
}
