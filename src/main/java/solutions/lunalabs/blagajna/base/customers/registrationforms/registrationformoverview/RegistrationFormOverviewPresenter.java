/*
 * Read-only view of one registration form. setRegistrationForm fetches the form by guid
 * asynchronously and fills seven labels when the result arrives.
 */
package solutions.lunalabs.blagajna.base.customers.registrationforms.registrationformoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetRegistrationForm;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.customer.RegistrationFormDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * A registration form a prospective customer filled in, and its state.
 */
public class RegistrationFormOverviewPresenter extends LPresenter {

    @FXML
    private LabelDisplay firstName;
    @FXML
    private LabelDisplay lastName;
    @FXML
    private LabelDisplay mail;
    @FXML
    private LabelDisplay telefon;
    @FXML
    private LabelDisplay note;
    @FXML
    private LabelDisplay time;
    @FXML
    private LabelDisplay state;

    public void setRegistrationForm(UUID guid) {
        GetRegistrationForm get = new GetRegistrationForm(guid);
        // Every label is set inside this handler, so the view stays blank until the server
        // answers.
        get.asyncWithHandler(event -> {
            RegistrationFormDto d = get.getValue();
            firstName.setText(d.getFirstName());
            lastName.setText(d.getLastName());
            mail.setText(d.getMail());
            telefon.setText(d.getTelefon());
            note.setText(d.getNote());
            time.setText(DateTimeUtil.formatTimestamp(d.getTime()));
            // A form without a state is shown as pending. Otherwise the enum constant's name
            // serves as the label key, so each state needs a matching translation.
            state.setText(d.getState() != null ? Lbl.forKey(d.getState().name()) : Lbl.forKey("pendingUC"));
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("registrationFormUC");
    }
}
