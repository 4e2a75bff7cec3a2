/*
 * Edits a single execution of a provided service: the service chosen in a combo box, a date and
 * 24-hour time, and a note, with the customer shown read-only. create builds the dialog and, for a
 * non-null guid, starts loading the execution, while initializePresenter loads the list of
 * services. Both requests are asynchronous and either can finish first. selectService runs after
 * each one and selects only once both the execution and the service list are present. Saving
 * writes the form into the loaded execution or a new one and tells the listener added or edited.
 */
package solutions.lunalabs.blagajna.base.urnik.providedservices.editprovidedserviceexe;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.net.URL;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProvidedServiceExe;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchProvidedServices;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateProvidedServiceExe;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceExeDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Adds or edits an execution of a provided service: which service, when, and a note.
 */
public class EditProvidedServiceExePresenter extends CloseablePresenter {

    @FXML
    private HorizontalComboboxDtoInput<ProvidedServiceDto> providedService;
    @FXML
    private HorizontalLabelDisplay customer;
    @FXML
    private JFXDatePicker date;
    @FXML
    private JFXTimePicker time;
    @FXML
    private HorizontalTextInput note;
    @FXML
    private JFXButton edit;

    private ProvidedServiceExeDto execution;

    /**
     * The dialog for the execution with this guid, or for a new one when the guid is null.
     */
    public static CloseablePresenter create(UUID guid) {
        EditProvidedServiceExePresenter presenter = new EditProvidedServiceExePresenter();
        presenter.load(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        providedService.setMandatory(true);
        providedService.setObjectToRepresentedName(ProvidedServiceDto::getName);
        time.set24HourView(true);
        // Date and time default to now, with seconds and nanoseconds dropped; a loaded execution
        // that has a time overrides them.
        date.setValue(DateTimeUtil.millisToLocalDate(System.currentTimeMillis()));
        time.setValue(LocalTime.now().withSecond(0).withNano(0));
        SearchProvidedServices search = new SearchProvidedServices();
        search.asyncWithHandler(event -> {
            providedService.replaceContent(search.getValue().getItems());
            // Called here as well as in load, so the combo box gets the execution's service
            // whichever response arrives last.
            selectService();
        });
        setFocus(providedService);
    }

    private void load(UUID guid) {
        if (guid == null) {
            return;
        }
        GetProvidedServiceExe get = new GetProvidedServiceExe(guid);
        get.asyncWithHandler(event -> {
            execution = get.getValue();
            // The customer is shown as first and last name joined by a space, or as empty text
            // when there is none; it is not written back on save.
            customer.setText(execution.getCustomer() != null
                    ? StringUtils.join(" ", execution.getCustomer().getFirstName(), execution.getCustomer().getLastName()) : "");
            if (execution.getTime() != null) {
                date.setValue(DateTimeUtil.millisToLocalDate(execution.getTime()));
                time.setValue(DateTimeUtil.millisToLocalTime(execution.getTime()));
            }
            note.setText(execution.getNote());
            selectService();
        });
    }

    private void selectService() {
        if (execution != null && execution.getProvidedService() != null) {
            for (ProvidedServiceDto service : providedService.getItems()) {
                // Services are matched by guid rather than by reference. The loop does not stop at
                // a match, so if there are duplicates the last one is selected.
                if (ObjectUtils.sameGuids(service, execution.getProvidedService())) {
                    providedService.setSelectedItem(service);
                }
            }
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Besides field validation, a missing date or time stops the save without a message.
        if (!validateFields(this) || date.getValue() == null || time.getValue() == null) {
            return;
        }
        // isNew is fixed before the request so the response handler can report added or edited,
        // since execution is never set for a new record.
        boolean isNew = execution == null;
        ProvidedServiceExeDto dto = isNew ? new ProvidedServiceExeDto() : execution;
        dto.setProvidedService(providedService.getSelectedObject());
        // Date and time are joined into one LocalDateTime and stored as milliseconds through
        // DateTimeUtil.
        dto.setTime(DateTimeUtil.localDateTimeToMillis(LocalDateTime.of(date.getValue(), time.getValue())));
        dto.setNote(note.getText());
        UpdateProvidedServiceExe update = new UpdateProvidedServiceExe(dto);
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
        return Lbl.forKey("providedServiceExecutionUC");
    }
}
