/*
 * A popup form that creates or edits one company's override of the delivery-document delay, made
 * of a company picked through a search dialog, a whole number of delay hours and a minimum hour of
 * the day. Call setDelaySetting before the form is confirmed: null starts a new entry backed by an
 * empty DTO, while a non-null DTO fills the fields and is then changed in place. On confirm,
 * editClicked validates the form and requires at least one of the two numbers. It then copies the
 * inputs into the DTO, reports added(setting) or edited() to the action listener, and closes the
 * view.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.modules.settings.transport.editcompanydeliverydocumentdelaysettings;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.companies.selectsimplecompany.SelectSimpleCompanyPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.base.administration.settings.transport.CompanyDeliveryDocumentDelaySettingsDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.utils.StringUtils;

public class EditCompanyDeliveryDocumentDelaySettingsPresenter extends CloseablePresenter {
    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle viewTitle;
    @FXML
    private HorizontalTextFieldSearchDtoButton<CompanySuperSimpleDto> companyField;
    @FXML
    private HorizontalTextInput individualDelayHoursInput;
    @FXML
    private HorizontalTextInput minimumHourOfDayInput;

    /**
     * The DTO that receives the inputs; in edit mode it is the caller's own object, so
     * attachValues changes it directly.
     */
    private CompanyDeliveryDocumentDelaySettingsDto setting;
    /**
     * Chooses between added and edited in editClicked; only setDelaySetting sets it to true, when
     * given null.
     */
    private boolean newEntry =false;

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The delay accepts only integers capped at 168, with no lower bound set here, while the
        // hour of day is limited to 0 to 23.
        individualDelayHoursInput.setIntegerOnly(true);
        individualDelayHoursInput.setMaxInteger(168);
        minimumHourOfDayInput.setIntegerOnly(true);
        minimumHourOfDayInput.setMinInteger(0);
        minimumHourOfDayInput.setMaxInteger(23);

        // Opens a single-select company picker over the parent container; its callback writes the
        // choice straight into companyField.
        companyField.getSearchButton().setOnAction(event -> {
            SelectSimpleCompanyPresenter presenter = new SelectSimpleCompanyPresenter();
            presenter.disableMultiselect();
            presenter.setItemSelectedListener(new DtoItemSelectedListener<CompanySuperSimpleDto>() {
                @Override
                public void selectedItem(CompanySuperSimpleDto company) {
                    // A null selection clears both the stored object and the visible text, so
                    // attachValues then stores a null company.
                    if (company != null) {
                        companyField.setSelectedObject(company);
                        companyField.setText(StringUtils.getPersonName(company));
                    } else {
                        companyField.setSelectedObject(null);
                        companyField.setText("");
                    }
                }
            });
            presenter.attachToView(getParentContainer());
        });

        setFocus(companyField.getSearchButton());
    }

    public void setDelaySetting(CompanyDeliveryDocumentDelaySettingsDto setting) {
        if (setting == null) {
            newEntry = true;
            viewTitle.setLabel(Lbl.forKey("addCompanyDelayOverrideUC"));
            // A new entry skips updateFields, so the inputs keep whatever they already show.
            this.setting = CompanyDeliveryDocumentDelaySettingsDto.builder().build();
        }
        else {
            viewTitle.setLabel(Lbl.forKey("editCompanyDelayOverrideUC"));
            this.setting = setting;
            updateFields(this.setting);
        }

    }

    /**
     * Only non-null values are written; a null value leaves its input unchanged rather than
     * clearing it.
     */
    private void updateFields(CompanyDeliveryDocumentDelaySettingsDto setting) {
        if (setting.getCompany() != null) {
            companyField.setSelectedObject(setting.getCompany());
            companyField.setText(StringUtils.getPersonName(setting.getCompany()));
        }
        if (setting.getDeliveryDocumentSubmissionDelayHours() != null) {
            individualDelayHoursInput.setText(setting.getDeliveryDocumentSubmissionDelayHours().toString());
        }
        if (setting.getMinimumHourOfDay() != null) {
            minimumHourOfDayInput.setText(setting.getMinimumHourOfDay().toString());
        }
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) return;
        // After field validation, at least one number must be present: delay "" with minimum hour
        // "6" passes, while both empty shows the snackbar and keeps the form open.
        if (StringUtils.notEmpty(individualDelayHoursInput.getText()) || StringUtils.notEmpty(minimumHourOfDayInput.getText())) {
            attachValues();
            // The listener is optional, and the view closes either way.
            if (getActionListener() != null) {
                if (newEntry) {
                    getActionListener().added(setting);
                } else {
                    getActionListener().edited();
                }
            }
            closeView();
        } else {
            Components.showSnackbar(Lbl.forKey("validationDelayOrMinimumHourRequired"));
        }
    }

    /**
     * Empty inputs become null, so clearing a field removes a stored value instead of keeping the
     * old one; the company is always taken from the field, even when it is null.
     */
    private void attachValues() {
        setting.setCompany(companyField.getSelectedObject());
        if (StringUtils.notEmpty(individualDelayHoursInput.getText())) {
            setting.setDeliveryDocumentSubmissionDelayHours(individualDelayHoursInput.getInteger());
        } else {
            setting.setDeliveryDocumentSubmissionDelayHours(null);
        }
        if (StringUtils.notEmpty(minimumHourOfDayInput.getText())) {
            setting.setMinimumHourOfDay(minimumHourOfDayInput.getInteger());
        } else {
            setting.setMinimumHourOfDay(null);
        }
    }


    public CompanyDeliveryDocumentDelaySettingsDto getSetting() {
        return setting;
    }

    @Override
    public String getComponentReadableName() {
        // Returns the "add" label in edit mode too.
        return Lbl.forKey("addCompanyDelayOverrideUC");
    }
}
