/*
 * Loads the Ringo integration settings asynchronously into cachedSettings, shows them in the text
 * inputs, and lists the doors in a table. Adding, editing or removing a door changes only the door
 * list inside cachedSettings and then rebuilds the table from it. Nothing is sent to the server
 * until saveClicked copies the inputs and door rows back into cachedSettings and sends the update.
 * The server's reply then replaces the cached copy. cachedSettings is assigned only when the load
 * handler runs, so the door and save actions depend on that load having finished.
 */
package solutions.lunalabs.blagajna.base.nastavitve.newlayout.integrations;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import solutions.lunalabs.blagajna.base.nastavitve.AbstractSettingsPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSettingsRingo;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateSettingsRingo;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.base.administration.settings.integration.SettingsRingoDto;
import solutions.lunalabs.hermes.model.base.administration.settings.ringolock.RingoDoorDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.StringUtils;

public class SettingsRingoPresenter extends AbstractSettingsPresenter {

    @FXML
    private HorizontalTextInput beforeHoursInput;
    @FXML
    private HorizontalTextInput afterWeeksInput;

    @FXML
    private TableView<ActionableDtoRowHolder<RingoDoorDto>> tableRingoDoors;
    @FXML
    private TableColumn<ActionableDtoRowHolder<RingoDoorDto>, String> colName;
    @FXML
    private TableColumn<ActionableDtoRowHolder<RingoDoorDto>, String> colRingoId;
    @FXML
    private TableColumn<ActionableDtoRowHolder<RingoDoorDto>, JFXCheckBox> colAllowAccess;
    @FXML
    private TableColumn<ActionableDtoRowHolder<RingoDoorDto>, JFXButton> colEdit;
    @FXML
    private TableColumn<ActionableDtoRowHolder<RingoDoorDto>, JFXButton> colRemove;

    @FXML
    private HorizontalTextInput ringoApiClientInput;
    @FXML
    private HorizontalTextInput ringoApiKeyInput;

    @FXML
    private JFXButton editBttn;

    /**
     * Table rows, rebuilt in full from cachedSettings.getDoors() by updateDoorsTable.
     */
    private ObservableList<ActionableDtoRowHolder<RingoDoorDto>> doors;
    /**
     * The DTO that is edited in place and sent on save; its door list is the source of truth for
     * the table.
     */
    private SettingsRingoDto cachedSettings;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        colName.setCellValueFactory(v -> new SimpleStringProperty(v.getValue().getEntity().getName()));
        colRingoId.setCellValueFactory(v -> new SimpleStringProperty(v.getValue().getEntity().getRingoId()));
        colAllowAccess.setCellValueFactory(new PropertyValueFactory<>("checkBox"));
        colEdit.setCellValueFactory(new PropertyValueFactory<>("button"));
        colRemove.setCellValueFactory(new PropertyValueFactory<>("button2"));

        // Integer-only inputs are what let saveClicked call Integer.parseInt on any non-empty
        // text.
        beforeHoursInput.setIntegerOnly(true);
        afterWeeksInput.setIntegerOnly(true);

        doors = FXCollections.observableArrayList();
        tableRingoDoors.setItems(doors);

        GetSettingsRingo get = new GetSettingsRingo();
        get.asyncWithHandler(t -> {
            SettingsDtoResponse response = get.getValue();
            cachedSettings = response.getSettingsRingo();

            // A null door list is replaced with an empty one, so the table loop can iterate it and
            // addDoorClicked can append to it.
            if (cachedSettings.getDoors() == null) {
                cachedSettings.setDoors(new ArrayList<>());
            }

            setSettings();
        });
        // Focus is set at once, before the asynchronous load has filled the inputs.
        setFocus(editBttn);
    }

    private void setSettings() {
        // A null value is shown as empty text, and saveClicked turns empty text back into null, so
        // an unset hour or week count stays unset.
        beforeHoursInput.setText(cachedSettings.getSyncCreateBeforeHours() != null
                ? cachedSettings.getSyncCreateBeforeHours().toString() : "");
        afterWeeksInput.setText(cachedSettings.getSyncDeleteAfterWeeks() != null
                ? cachedSettings.getSyncDeleteAfterWeeks().toString() : "");
        ringoApiClientInput.setText(cachedSettings.getApiClient() != null
                ? cachedSettings.getApiClient() : "");
        ringoApiKeyInput.setText(cachedSettings.getApiKey() != null
                ? cachedSettings.getApiKey() : "");
        updateDoorsTable();
    }

    private void updateDoorsTable() {
        doors.clear();
        // Each rebuild creates new checkbox and button controls for every door, so handlers always
        // refer to the current DTO instances.
        for (RingoDoorDto doorDto : cachedSettings.getDoors()) {
            JFXCheckBox allowAccess = new JFXCheckBox();
            allowAccess.setSelected(BooleanUtils.isTrue(doorDto.getAllowAccess()));
            // Disabled, so the checkbox only displays the access flag; a null flag is shown
            // unchecked.
            allowAccess.setDisable(true);
            JFXButton editDoorBttn = Components.buttonEditUser();
            editDoorBttn.setOnAction(e -> {
                editDoor(doorDto);
            });
            JFXButton removeDoorBttn = Components.buttonRemove();
            removeDoorBttn.setOnAction(e -> {
                // Removes the door from the cached list by List.remove(Object), which matches on
                // equals and removes only the first match, then redraws.
                cachedSettings.getDoors().remove(doorDto);
                updateDoorsTable();
            });
            doors.add(ActionableDtoRowHolder.create(doorDto, allowAccess, null, editDoorBttn, removeDoorBttn));
        }
    }

    private void editDoor(RingoDoorDto d) {
        EditRingoDoorPresenter pres = new EditRingoDoorPresenter();
        // The dialog gets the same DTO instance that is held in cachedSettings; edited() only
        // rebuilds the table and takes no replacement object.
        pres.setDoor(d);
        pres.setActionListener(new ActionListener<RingoDoorDto>() {
            @Override
            public void edited() {
                updateDoorsTable();
            }
        });
        pres.attachToView(getContainer());
    }

    @FXML
    private void addDoorClicked(ActionEvent actionEvent) {
        EditRingoDoorPresenter pres = new EditRingoDoorPresenter();
        pres.setActionListener(new ActionListener<RingoDoorDto>() {
            @Override
            public void added(RingoDoorDto entity) {
                // A new door is only appended to the cached list here and reaches the server only
                // on the next save.
                cachedSettings.getDoors().add(entity);
                updateDoorsTable();
            }
        });
        pres.attachToView(getContainer());
    }

    @FXML
    public void saveClicked(ActionEvent actionEvent) {
        // Stops before any field is copied, so invalid input leaves cachedSettings unchanged.
        if (!validateFields(this)) return;

        // Non-empty text is parsed, for example "24" gives 24, while empty text stores null.
        cachedSettings.setSyncCreateBeforeHours(StringUtils.notEmpty(beforeHoursInput.getText()) ? Integer.parseInt(beforeHoursInput.getText()) : null);
        cachedSettings.setSyncDeleteAfterWeeks(StringUtils.notEmpty(afterWeeksInput.getText()) ? Integer.parseInt(afterWeeksInput.getText()) : null);
        // Doors are taken from the table rows, which mirror cachedSettings.getDoors() in the same
        // order.
        cachedSettings.setDoors(doors.stream().map(ActionableDtoRowHolder::getEntity).collect(Collectors.toList()));
        cachedSettings.setApiClient(ringoApiClientInput.getText());
        cachedSettings.setApiKey(ringoApiKeyInput.getText());

        UpdateSettingsRingo req = new UpdateSettingsRingo(cachedSettings);
        req.asyncWithHandler(t -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            // The server's copy replaces the local one, so the next save starts from the stored
            // state.
            cachedSettings = req.getValue().getSettingsRingo();
            cachedSettings = req.getValue().getSettingsRingo();

            // Same normalization as after the first load, because the reply may again carry no
            // door list.
            if (cachedSettings.getDoors() == null) {
                cachedSettings.setDoors(new ArrayList<>());
            }

            // Only the door table is redrawn; the text inputs keep what the user typed.
            updateDoorsTable();
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("ringo");
    }
}
