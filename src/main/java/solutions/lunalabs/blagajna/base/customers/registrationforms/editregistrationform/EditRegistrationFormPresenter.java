/*
 * Dialog that adds or edits a registration form. create builds the presenter and, for a non-null
 * guid, fetches that form asynchronously and fills the five inputs from it. editClicked validates
 * the inputs and writes them into either the fetched form or a fresh one. It then saves the form
 * and reports added or edited to the action listener. Whether registrationForm is set decides
 * between add and edit.
 */
package solutions.lunalabs.blagajna.base.customers.registrationforms.editregistrationform;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetRegistrationForm;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SaveRegistrationForm;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.RegistrationFormDto;

/**
 * Adds or corrects a registration form: the prospective customer's name and contacts.
 */
public class EditRegistrationFormPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput firstName;
    @FXML
    private HorizontalTextInput lastName;
    @FXML
    private HorizontalTextInput mail;
    @FXML
    private HorizontalTextInput telefon;
    @FXML
    private HorizontalTextInput note;
    @FXML
    private JFXButton edit;

    private RegistrationFormDto registrationForm;

    /**
     * The dialog for the form with this guid, or for a new one when the guid is null.
     */
    public static CloseablePresenter create(UUID guid) {
        EditRegistrationFormPresenter presenter = new EditRegistrationFormPresenter();
        presenter.load(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        firstName.setMandatory(true);
        lastName.setMandatory(true);
        setFocus(firstName);
    }

    private void load(UUID guid) {
        // A null guid means a new form: registrationForm stays null and the inputs stay empty.
        if (guid == null) {
            return;
        }
        GetRegistrationForm get = new GetRegistrationForm(guid);
        get.asyncWithHandler(event -> {
            // Keeping the fetched DTO makes a later save update this form instead of creating
            // another one.
            registrationForm = get.getValue();
            firstName.setText(registrationForm.getFirstName());
            lastName.setText(registrationForm.getLastName());
            mail.setText(registrationForm.getMail());
            telefon.setText(registrationForm.getTelefon());
            note.setText(registrationForm.getNote());
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Validation covers the first and last name, marked mandatory in initializePresenter; if
        // it fails, nothing is saved and the dialog stays open.
        if (!validateFields(this)) {
            return;
        }
        // Captured at click time, so the asynchronous handler reports added or edited according to
        // the state when saving started.
        boolean isNew = registrationForm == null;
        RegistrationFormDto dto = isNew ? new RegistrationFormDto() : registrationForm;
        // Only the names are trimmed; mail, phone and note are stored exactly as typed.
        dto.setFirstName(firstName.getText().trim());
        dto.setLastName(lastName.getText().trim());
        dto.setMail(mail.getText());
        dto.setTelefon(telefon.getText());
        dto.setNote(note.getText());
        SaveRegistrationForm save = new SaveRegistrationForm(dto);
        save.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    // For a new form the listener receives the value the save call returned; an
                    // edited form only triggers edited().
                    getActionListener().added(save.getValue());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("registrationFormUC");
    }
}
