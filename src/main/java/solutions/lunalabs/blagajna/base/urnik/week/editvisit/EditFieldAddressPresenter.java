/*
 * Dialog for editing an event's field address: setFieldAddress loads an existing address into the
 * input, and OK copies the input's values into a fresh DTO, closes the dialog and hands that DTO
 * to the save listener.
 */
package solutions.lunalabs.blagajna.base.urnik.week.editvisit;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressInput;
import solutions.lunalabs.hermes.model.scheduler.ReservationFieldAddressDto;

/**
 * Edits the address where an event takes place outside the usual places; the save listener gets
 * the address through added.
 */
public class EditFieldAddressPresenter extends CloseablePresenter {

    @FXML
    private AddressInput address;
    @FXML
    private JFXButton edit;

    @Setter
    private ActionListener<ReservationFieldAddressDto> onSaveListener;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(address);
    }

    public void setFieldAddress(ReservationFieldAddressDto fieldAddress) {
        address.setAddress(fieldAddress);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // A new DTO is built on every save rather than reusing the one given to setFieldAddress,
        // so the listener receives only what attachValues copies from the input.
        ReservationFieldAddressDto fieldAddress = new ReservationFieldAddressDto();
        address.attachValues(fieldAddress);
        // The dialog closes before the listener runs; with no listener set, the entered address is
        // dropped.
        closeView();
        if (onSaveListener != null) {
            onSaveListener.added(fieldAddress);
        }
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("fieldAddressUC");
    }
}
