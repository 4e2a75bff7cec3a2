/*
 * Fills a form with one customer's data fetched by guid, or leaves it blank for a new customer,
 * and on save sends the filled CustomerDto with UpdateCustomer. The field customer is the only
 * state shared between loading and saving: it is set in setCustomer's request handler and read in
 * editClicked. While it is null, editClicked builds a new CustomerDto and reports it to the
 * listener as added; otherwise it changes the loaded dto and reports edited. After a successful
 * save the snackbar shows and the view closes before the listener is told.
 */
package solutions.lunalabs.blagajna.base.customers.editcustomer;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerDto;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateCustomer;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.utils.DtoDozer;

/**
 * Adds a customer (no guid given) or edits the customer's basic data. The action listener gets
 * added(customer) for a new customer and edited() otherwise.
 */
public class EditCustomerPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput firstName;
    @FXML
    private HorizontalTextInput lastName;
    @FXML
    private HorizontalTextInput davcna;
    @FXML
    private HorizontalTextInput telefon;
    @FXML
    private HorizontalTextInput mail;
    @FXML
    private HorizontalCheckboxDtoInput active;
    @FXML
    private HorizontalCheckboxDtoInput notificationEmail;
    @FXML
    private HorizontalCheckboxDtoInput notificationSms;
    @FXML
    private JFXButton edit;

    /**
     * Null means a new customer; it is set only inside setCustomer's request handler, so a save
     * counts as an edit only after that handler has run.
     */
    private CustomerDto customer;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Only the two name fields are marked mandatory; the tax number, phone and mail inputs may
        // stay empty.
        firstName.setMandatory(true);
        lastName.setMandatory(true);
        // New customers start active; for an existing customer setCustomer overwrites this with
        // the loaded value.
        active.setSelected(true);
        setFocus(firstName);
    }

    public void setCustomer(UUID customerGuid) {
        // A null guid keeps the blank form, which leaves editClicked in create mode.
        if (customerGuid == null) {
            return;
        }
        GetCustomerDto get = new GetCustomerDto(customerGuid.toString());
        get.asyncWithHandler(event -> {
            customer = get.getValue().getCustomer();
            firstName.setText(customer.getFirstName());
            lastName.setText(customer.getLastName());
            davcna.setText(customer.getDavcna());
            telefon.setText(customer.getTelefon());
            mail.setText(customer.getMail());
            // A missing active flag counts as active, since only an explicit FALSE unchecks the
            // box, while the two notification boxes are checked only on an explicit TRUE, so null
            // leaves them off.
            active.setSelected(!Boolean.FALSE.equals(customer.getActive()));
            notificationEmail.setSelected(Boolean.TRUE.equals(customer.getNotificationEmail()));
            notificationSms.setSelected(Boolean.TRUE.equals(customer.getNotificationSms()));
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // Decided at click time and captured by the handler, so the listener call after the async
        // save matches the mode the form was in.
        boolean isNew = customer == null;
        // For an edit the loaded dto itself is changed, so fields the form does not show are sent
        // back with their loaded values.
        CustomerDto dto = isNew ? new CustomerDto() : customer;
        // Only the names are trimmed, so "  Ana " is saved as "Ana"; davcna, telefon and mail are
        // saved exactly as typed.
        dto.setFirstName(firstName.getText().trim());
        dto.setLastName(lastName.getText().trim());
        dto.setDavcna(davcna.getText());
        dto.setTelefon(telefon.getText());
        dto.setMail(mail.getText());
        dto.setActive(active.isSelected());
        dto.setNotificationEmail(notificationEmail.isSelected());
        dto.setNotificationSms(notificationSms.isSelected());
        UpdateCustomer update = new UpdateCustomer(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    // The new customer is passed on as a CustomerSimpleDto mapped from the
                    // customer in the UpdateCustomer reply, not from the local dto.
                    getActionListener().added(DtoDozer.mapIt(update.getValue().getCustomer(), CustomerSimpleDto.class));
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("customerUC");
    }
}
