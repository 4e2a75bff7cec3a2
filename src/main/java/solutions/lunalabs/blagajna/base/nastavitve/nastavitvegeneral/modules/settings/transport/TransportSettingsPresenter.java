/*
 * Presents and edits the transport settings in a JavaFX form: an hours input, a list of
 * recommended temperatures and a table of per-company delivery-document delay overrides. On start
 * the settings are fetched asynchronously into cachedSettings, and the temperature editor, hours
 * field and override table are filled from that object. The table rows are always rebuilt from
 * cachedSettings, and adding or deleting an override changes that object directly. On save the
 * form is validated, the inputs are copied onto cachedSettings and sent with
 * UpdateSettingsTransport. A module settings sync follows, after which the server's copy replaces
 * the cache and listeners are notified.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.transport;

import com.jfoenix.controls.JFXButton;

import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.nastavitve.AbstractSettingsPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.transport.editcompanydeliverydocumentdelaysettings.EditCompanyDeliveryDocumentDelaySettingsPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetSettingsTransport;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateSettingsTransport;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.Icons;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation.SyncModuleSettings;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.StringSpecialValidator;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.list.StringListEditor;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.base.administration.settings.transport.CompanyDeliveryDocumentDelaySettingsDto;
import solutions.lunalabs.hermes.model.base.administration.settings.transport.SettingsTransportDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Uses base-class helpers for field validation, focus, the host container and change notification;
 * its own shared model is cachedSettings.
 */
public class TransportSettingsPresenter extends AbstractSettingsPresenter {

    @FXML
    private StackPane parentContainer;

    @FXML private
    JFXButton save;

    @FXML
    private VBox temperatureListContainer;

    @FXML
    private HorizontalTextInput deliveryDocumentSubmissionDelayHours;

    @FXML
    private TableView<ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto>> companyDelayOverrideTable;

    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto>, String> colOverrideCompany;

    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto>, String> colOverrideDelayHours;

    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto>, String> colOverrideMinimumHour;

    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto>, JFXButton> colOverrideEdit;

    @FXML
    private TableColumn<ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto>, JFXButton> colOverrideDelete;

    /**
     * Backs the override table and holds one row per DTO in cachedSettings; it is only ever
     * cleared and refilled, so the DTO list stays the source of truth.
     */
    private ObservableList<ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto>> companyDelayOverrides;

    /**
     * Null until the initial load handler runs; replaced by the server response after each
     * successful save.
     */
    private SettingsTransportDto cachedSettings;

    /**
     * Created only in the load handler, so attachValues must not run before the settings have
     * arrived.
     */
    private StringListEditor temperatureListEditor;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        this.deliveryDocumentSubmissionDelayHours.setIntegerOnly(true);
        this.deliveryDocumentSubmissionDelayHours.setMaxInteger(168); // Max 1 week in hours

        // Must run before the async load, because the load handler calls
        // loadCompanyDelayOverrides, which needs the items list to exist.
        setupCompanyDelayOverrideTable();

        GetSettingsTransport get = new GetSettingsTransport();
        // The handler fills the temperature editor, then the text input, then the overrides table,
        // all from the freshly cached DTO.
        get.asyncWithHandler(event -> {
            cachedSettings = get.getValue().getSettingsTransport();
            initializeTemperatureList();
            setSettings();
            loadCompanyDelayOverrides();
        });

        setFocus(this.save);
    }

    private void setupCompanyDelayOverrideTable() {
        companyDelayOverrides = FXCollections.observableArrayList();
        companyDelayOverrideTable.setItems(companyDelayOverrides);

        // Each factory returns a new one-off property, so later edits to a DTO only show after the
        // rows are rebuilt; missing values show as "-".
        colOverrideCompany.setCellValueFactory(param -> {
            if (param.getValue().getEntity().getCompany() != null) {
                return new SimpleStringProperty(StringUtils.getPersonName(param.getValue().getEntity().getCompany()));
            } else {
                return new SimpleStringProperty("-");
            }
        });

        colOverrideDelayHours.setCellValueFactory(param -> {
            if (param.getValue().getEntity().getDeliveryDocumentSubmissionDelayHours() != null) {
                return new SimpleStringProperty(param.getValue().getEntity().getDeliveryDocumentSubmissionDelayHours().toString());
            } else {
                return new SimpleStringProperty("-");
            }
        });

        // The hour is shown with a fixed minutes suffix, e.g. 7 becomes "7:00".
        colOverrideMinimumHour.setCellValueFactory(param -> {
            if (param.getValue().getEntity().getMinimumHourOfDay() != null) {
                return new SimpleStringProperty(param.getValue().getEntity().getMinimumHourOfDay().toString() + ":00");
            } else {
                return new SimpleStringProperty("-");
            }
        });

        // PropertyValueFactory resolves these names on the row holder by reflection; a name with
        // no matching property leaves the cells empty.
        colOverrideEdit.setCellValueFactory(new PropertyValueFactory<>("button"));
        colOverrideDelete.setCellValueFactory(new PropertyValueFactory<>("button2"));
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("transportSettingsUC");
    }

    /**
     * Both validations run before anything is written into cachedSettings, so a rejected save
     * leaves the cache untouched. The snackbar, cache swap and notification happen only inside the
     * handler of the sync that follows the update.
     */
    public void saveClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) { // Check for any errors
            return;
        }

        if (!validateCompanyDelayOverrides()) {
            return;
        }

        attachValues(); // Set the values the user entered into the settings

        UpdateSettingsTransport ui = new UpdateSettingsTransport(cachedSettings); // Initialize the UpdateSettings handler with our settings
        ui.asyncWithHandler(event -> {
            new SyncModuleSettings().asyncWithHandler(evt -> {
                Components.showSnackbar(Lbl.forKey("infoSavingSuccessful")); // Show the user we were succesful in saving

                // Replacing the cache means the old rows point at stale DTOs, so the table is
                // rebuilt from the new object.
                cachedSettings = ui.getValue().getSettingsTransport(); // Set the cached settings to what we actually saved
                loadCompanyDelayOverrides();
                notifyAboutChange(); // Notify the application that settings have been changed
            });
        });
    }

    /**
     * Stops at the first bad row and shows one snackbar. Example: rows A(delay 4), B(minimum hour
     * 6), A(delay 2) pass rows one and two, and then the third fails as a duplicate of company A.
     * A row with neither a delay nor a minimum hour is rejected.
     */
    private boolean validateCompanyDelayOverrides() {
        List<UUID> seenCompanies = new ArrayList<>();
        for (ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto> row : companyDelayOverrides) {
            CompanyDeliveryDocumentDelaySettingsDto override = row.getEntity();

            if (override.getCompany() == null) {
                Components.showSnackbar(Lbl.forKey("validationCompanyRequired"));
                return false;
            }

            if (override.getDeliveryDocumentSubmissionDelayHours() == null && override.getMinimumHourOfDay() == null) {
                Components.showSnackbar(Lbl.forKey("validationDelayOrMinimumHourRequired"));
                return false;
            }

            // Compares through ObjectUtils.sameGuids against every company GUID seen so far, by a
            // linear scan.
            boolean duplicate = seenCompanies.stream()
                    .anyMatch(guid -> ObjectUtils.sameGuids(guid, override.getCompany().getGuid()));
            if (duplicate) {
                Components.showSnackbar(Lbl.forKey("infoDuplicateCompanyDelaySetting"));
                return false;
            }

            seenCompanies.add(override.getCompany().getGuid());
        }

        return true;
    }

    @FXML
    private void addNewCompanyDelayOverrideClicked(ActionEvent actionEvent) {
        editCompanyDelayOverride(null);
    }

    /**
     * A null argument opens the dialog for a new override. Only the added callback inserts into
     * cachedSettings; edited just rebuilds the rows, so only changes already made on the DTOs in
     * cachedSettings show up. Nothing is stored on the server until Save.
     */
    private void editCompanyDelayOverride(CompanyDeliveryDocumentDelaySettingsDto existingOverride) {
        EditCompanyDeliveryDocumentDelaySettingsPresenter editPresenter = new EditCompanyDeliveryDocumentDelaySettingsPresenter();
        editPresenter.setActionListener(new ActionListener<CompanyDeliveryDocumentDelaySettingsDto>() {
            @Override
            public void edited() {
                loadCompanyDelayOverrides();
            }

            @Override
            public void added(CompanyDeliveryDocumentDelaySettingsDto override) {
                // The list may be absent in loaded settings, so it is created on the first add.
                if (cachedSettings.getCompanyDeliveryDocumentDelaySettings() == null) {
                    cachedSettings.setCompanyDeliveryDocumentDelaySettings(new ArrayList<>());
                }
                cachedSettings.getCompanyDeliveryDocumentDelaySettings().add(override);
                loadCompanyDelayOverrides();
            }
        });
        // The setting is passed in before the dialog is attached to the view.
        editPresenter.setDelaySetting(existingOverride);
        editPresenter.attachToView(getContainer());
    }

    /**
     * Clears the rows and rebuilds them; a null cache or a null override list gives an empty
     * table.
     */
    private void loadCompanyDelayOverrides() {
        companyDelayOverrides.clear();
        if (cachedSettings != null && cachedSettings.getCompanyDeliveryDocumentDelaySettings() != null) {
            for (CompanyDeliveryDocumentDelaySettingsDto override : cachedSettings.getCompanyDeliveryDocumentDelaySettings()) {
                companyDelayOverrides.add(createCompanyDelayOverrideRow(override));
            }
        }
    }

    /**
     * Each row's buttons close over that row's DTO. Delete removes the DTO from the cached list
     * with List.remove, which uses equals, and then rebuilds the table. The removal is kept only
     * locally until Save.
     */
    private ActionableDtoRowHolder<CompanyDeliveryDocumentDelaySettingsDto> createCompanyDelayOverrideRow(CompanyDeliveryDocumentDelaySettingsDto override) {
        JFXButton editButton = Components.buttonEditUser();
        editButton.setOnAction(event -> {
            editCompanyDelayOverride(override);
        });

        JFXButton deleteButton = new JFXButton();
        Components.buttonWithIcon(deleteButton, Icons.trashBin);
        deleteButton.setOnAction(event -> {
            cachedSettings.getCompanyDeliveryDocumentDelaySettings().remove(override);
            loadCompanyDelayOverrides();
        });

        return ActionableDtoRowHolder.create(override, editButton, deleteButton);
    }

    /**
     * Also sets the save button's label, which happens only once the settings have loaded.
     */
    private void setSettings() {
        save.setText(Lbl.forKey("saveUC"));

        // Load delivery document submission delay hours, defaulting to 2 if not set
        if (cachedSettings.getDeliveryDocumentSubmissionDelayHours() != null) {
            this.deliveryDocumentSubmissionDelayHours.setText(cachedSettings.getDeliveryDocumentSubmissionDelayHours().toString());
        } else {
            this.deliveryDocumentSubmissionDelayHours.setText("2");
        }
    }

    /**
     * This method attaches the values that the user entered into the inputs to the cached
     * settings of the module.
     */
    private void attachValues() {
        // An empty input leaves the previously cached delay value in place rather than clearing
        // it.
        if (StringUtils.notEmpty(deliveryDocumentSubmissionDelayHours.getText())) {
            cachedSettings.setDeliveryDocumentSubmissionDelayHours(deliveryDocumentSubmissionDelayHours.getInteger());
        }

        // The stored temperatures are cleared and refilled from the editor each time, so items
        // removed in the editor are dropped. Items whose parse throws ParseException are skipped
        // with no message. Example: ["4", "abc"] keeps only 4 if "abc" fails to parse.
        if (cachedSettings.getRecommendedTemperatures() == null) {
            cachedSettings.setRecommendedTemperatures(new ArrayList<>());
        }
        cachedSettings.getRecommendedTemperatures().clear();

        for (String temperatureStr : temperatureListEditor.getItems()) {
            try {
                BigDecimal temperature = DecimalUtil.getBigDecimal(temperatureStr.trim());
                cachedSettings.getRecommendedTemperatures().add(temperature);
            } catch (ParseException e) {
                // Skip invalid temperatures
            }
        }
    }

    /**
     * Converts the cached BigDecimals to display strings with DecimalUtil.formatBigDecimal; a
     * missing list gives an empty editor.
     */
    private void initializeTemperatureList() {
        List<String> temperatureStrings = new ArrayList<>();
        if (cachedSettings.getRecommendedTemperatures() != null) {
            for (BigDecimal temperature : cachedSettings.getRecommendedTemperatures()) {
                temperatureStrings.add(DecimalUtil.formatBigDecimal(temperature));
            }
        }

        // One validator instance serves both adding and editing entries.
        StringSpecialValidator validator = new StringSpecialValidator() {
            @Override
            public boolean validate(String value) {
                // Allow comma as decimal separator (convert to period for validation)
                String val = value.replace(",", ".");

                return FormattingUtil.isValidFloat(val);
            }

            @Override
            public String errorDescription() {
                return Lbl.forKey("invalidFormat");
            }
        };

        temperatureListEditor = new StringListEditor(parentContainer, temperatureStrings);
        temperatureListEditor.addNewSpecialValidator(validator);
        temperatureListEditor.addEditSpecialValidator(validator);
        temperatureListEditor.setFloatOnly();
        // Values below zero are accepted by the editor.
        temperatureListEditor.allowNegativeNumbers();

        // The container is cleared first, so a repeated call replaces the editor instead of adding
        // a second one.
        temperatureListContainer.getChildren().clear();
        temperatureListContainer.getChildren().add(temperatureListEditor);
    }
}
