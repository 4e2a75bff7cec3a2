/*
 * Popup form for adding or editing a Ringo door entry, making no server call of its own. setDoor
 * with a non-null door stores it and fills the inputs. On submit, validated inputs are written
 * straight into that stored object and edited() is fired; otherwise a new RingoDoorDto is built
 * and passed to added(). Either way the view then closes.
 */
package solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.base.administration.settings.ringolock.RingoDoorDto;

public class EditRingoDoorPresenter extends CloseablePresenter {

    @FXML private PopupContainer container;
    @FXML private ViewTitle viewTitle;

    @FXML private HorizontalTextDtoInput name;
    @FXML private HorizontalTextDtoInput ringoId;
    @FXML private HorizontalCheckboxDtoInput allowAccess;

    @FXML private JFXButton cancelBttn;
    @FXML private JFXButton editBttn;

    /**
     * This is the caller's own object and is changed in place; null means the form adds a new
     * door.
     */
    private RingoDoorDto existingDoor;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        viewTitle.setLabel(Lbl.forKey("addRingoDoorUC"));
        allowAccess.setSelected(true);
        // Initial focus goes to the confirm button, not to a text field.
        setFocus(editBttn);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {

        submitData();
    }

    private void submitData() {

        if (validateFields(this)) {

            if (existingDoor != null) {
                existingDoor.setName(name.getText());
                existingDoor.setRingoId(ringoId.getText());
                existingDoor.setAllowAccess(allowAccess.isSelected());

                // edited() takes no argument, so the listener sees the changes only through the
                // object it passed to setDoor.
                if (getActionListener() != null)
                    getActionListener().edited();

            } else {
                RingoDoorDto ringoDoor = new RingoDoorDto();
                ringoDoor.setName(name.getText());
                ringoDoor.setRingoId(ringoId.getText());
                ringoDoor.setAllowAccess(allowAccess.isSelected());

                if (getActionListener() != null)
                    getActionListener().added(ringoDoor);
            }

            // The view closes even with no listener set, which discards the entered values.
            closeView();
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    // If we are editing an existing ringo door, fill the form with its values
    public void setDoor(RingoDoorDto door) {

        if (door != null) {

            this.existingDoor = door;

            viewTitle.setLabel(Lbl.forKey("editRingoDoorUC"));

            // map the fields
            name.setText(door.getName());
            ringoId.setText(door.getRingoId());
            // A null allowAccess shows as unchecked, replacing the ticked default set in
            // initializePresenter.
            allowAccess.setSelected(Boolean.TRUE.equals(door.getAllowAccess()));
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editRingoDoorUC");
    }
}
