/*
 * Shows a date prompt whose view, dateselectprompt.fxml, is loaded while the presenter is built.
 * CloseablePresenter.initialize calls initializePresenter during that load, so the date is already
 * set before a caller can call setOkClicked. Enter and the OK button both lead to editClicked.
 */
package solutions.lunalabs.hermes.common.gui.structures.common.dateselectprompt;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;

/**
 * Asks for a date (today at first). OK closes the dialog and runs the ok handler, which reads
 * getSelectedDate.
 */
public class DateSelectPromptPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private JFXDatePicker datePicker;
    @FXML
    private JFXButton okButton;

    private EventHandler<ActionEvent> okClicked;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The @FXML fields are injected by then, since this runs inside the FXML load.
        datePicker.setValue(LocalDate.now());
        setFocus(okButton);
    }

    public LocalDate getSelectedDate() {
        return datePicker.getValue();
    }

    public void setOkClicked(EventHandler<ActionEvent> okClicked) {
        this.okClicked = okClicked;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The value is null when the user cleared the picker; the dialog then stays open.
        if (datePicker.getValue() == null) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectDate"));
            return;
        }
        // The handler runs after closing, yet getSelectedDate still works because the picker
        // object remains.
        closeView();
        if (okClicked != null) {
            okClicked.handle(actionEvent);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectDateUC");
    }

    /**
     * Returns the injected PopupContainer, so attachToView and closing both act on it.
     */
    @Override
    public Pane getContainer() {
        return container;
    }
}
