/*
 * Edits a provided service's name, description, duration in minutes, price and active flag. create
 * builds the dialog and, for a non-null guid, loads the service asynchronously into the fields. A
 * null guid leaves an empty form with active checked. editClicked checks the fields, writes them
 * into the loaded service or a new one, saves it, and reports either added with the response or
 * edited.
 */
package solutions.lunalabs.blagajna.base.urnik.providedservices.editprovidedservices;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProvidedService;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateProvidedService;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;

/**
 * Adds or edits a provided service: name, description, length in minutes, price and whether it
 * can be booked.
 */
public class EditProvidedServicesPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput name;
    @FXML
    private HorizontalTextInput description;
    @FXML
    private HorizontalTextInput durationMinutes;
    @FXML
    private HorizontalTextInput price;
    @FXML
    private HorizontalCheckboxDtoInput active;
    @FXML
    private JFXButton edit;

    private ProvidedServiceDto providedService;

    /**
     * The dialog for the service with this guid, or for a new one when the guid is null.
     */
    public static CloseablePresenter create(UUID guid) {
        EditProvidedServicesPresenter presenter = new EditProvidedServicesPresenter();
        presenter.load(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        name.setMandatory(true);
        durationMinutes.setIntegerOnly(true);
        // New services start active; loading an existing service overrides this.
        active.setSelected(true);
        setFocus(name);
    }

    private void load(UUID guid) {
        if (guid == null) {
            return;
        }
        GetProvidedService get = new GetProvidedService(guid);
        get.asyncWithHandler(event -> {
            providedService = get.getValue();
            name.setText(providedService.getName());
            description.setText(providedService.getDescription());
            durationMinutes.setText(providedService.getDurationMinutes() != null ? providedService.getDurationMinutes().toString() : "");
            // toPlainString avoids exponent form; e.g. a price held as 1E+2 shows as 100.
            price.setText(providedService.getPrice() != null ? providedService.getPrice().toPlainString() : "");
            // A null active flag shows as unchecked.
            active.setSelected(Boolean.TRUE.equals(providedService.getActive()));
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        // An empty price is allowed and saved as null. Non-empty text that getBigDecimalNoThrow
        // cannot parse stops the save with a red message.
        if (!price.getText().trim().isEmpty() && price.getBigDecimalNoThrow() == null) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterValidNumber"));
            return;
        }
        // isNew is captured before the request so the handler reports added for a new service;
        // providedService itself stays null in that case.
        boolean isNew = providedService == null;
        ProvidedServiceDto dto = isNew ? new ProvidedServiceDto() : providedService;
        dto.setName(name.getText().trim());
        dto.setDescription(description.getText());
        // Duration accepts integers only but is not mandatory.
        dto.setDurationMinutes(durationMinutes.getInteger());
        dto.setPrice(price.getBigDecimalNoThrow());
        dto.setActive(active.isSelected());
        UpdateProvidedService update = new UpdateProvidedService(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (isNew) {
                    getActionListener().added(update.getValue());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("providedServiceUC");
    }
}
