/*
 * Creates or edits a link between a customer and a company, including the customer's view and edit
 * rights on delivery documents. The presenter starts in create mode with a company picker.
 * setConnectionGuid loads an existing link asynchronously, fills the form and switches to edit
 * mode, which locks the company. On save, attachValues builds the DTO from customerGuid and the
 * form, and an asynchronous update runs. The action listener is then told whether the link was
 * edited or added, and the view closes. connectionDto, isEditMode and customerGuid are shared
 * between these steps, so customerGuid must be set before saving.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.editcompanycustomerconnection;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.companies.selectcompany.SelectCompanyPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerCompanyConnection;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateCustomerCompanyConnection;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.customer.CustomerCompanyConnectionDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

@Slf4j
public class CompanyCustomerConnectionFromCustomerEditPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @FXML
    private HorizontalTextFieldSearchDtoButton<CompanySimpleDto> company;

    @FXML
    private VBox sectionsContainer;

    @FXML
    private VBox deliveryDocumentsSection;

    @FXML
    private HorizontalCheckboxDtoInput canViewDeliveryDocumentsCheckBox;

    @FXML
    private HorizontalCheckboxDtoInput canEditDeliveryDocumentsCheckBox;

    @FXML
    private JFXButton close;

    @FXML
    private JFXButton edit;

    private CustomerCompanyConnectionDto connectionDto;

    @Setter
    private UUID customerGuid;

    /**
     * Becomes true only after an existing connection has loaded, and from then on the company
     * can't be changed.
     */
    private boolean isEditMode = false;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // isEditMode is still false at this point, so the search button is wired; the later call
        // from setConnectionGuid disables the field.
        setupCompanySelect();
        setupDeliveryDocumentsSection();
        setFocus(edit);
    }

    private void setupCompanySelect() {
        // The search handler set in create mode stays attached, but selectCompany also checks edit
        // mode, so the picker can't open.
        if (isEditMode) {
            company.setDisable(true);
        } else {
            company.getSearchButton().setOnAction(event -> selectCompany());
        }
    }

    private void setupDeliveryDocumentsSection() {
        // The value is unboxed in the next check, so a null setting would throw instead of
        // counting as false.
        Boolean hasTransportModule = ModuleSettingsSession.getInstance().getSettingsModule().getTransports();

        if (!hasTransportModule) {
            // Removing the section hides both checkboxes, and attachValues then stores false for
            // both rights.
            sectionsContainer.getChildren().remove(deliveryDocumentsSection);
            return;
        }

        // Enforces the rule that edit rights need view rights: the edit box is cleared and locked
        // while view is unchecked.
        if (!canViewDeliveryDocumentsCheckBox.isSelected()){
            canEditDeliveryDocumentsCheckBox.setSelected(false);
            canEditDeliveryDocumentsCheckBox.setDisable(true);
        }

        // Keeps the same rule as the user toggles view: unchecking view clears and locks edit, and
        // checking it only unlocks edit without selecting it.
        canViewDeliveryDocumentsCheckBox.setOnAction(event -> {
            if (!canViewDeliveryDocumentsCheckBox.isSelected()){
                canEditDeliveryDocumentsCheckBox.setSelected(false);
                canEditDeliveryDocumentsCheckBox.setDisable(true);
            } else {
                canEditDeliveryDocumentsCheckBox.setDisable(false);
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("companyConnectionUC");
    }

    /**
     * A null guid loads nothing, so the presenter stays in create mode and connectionDto stays
     * null until attachValues creates one.
     */
    public void setConnectionGuid(UUID connectionGuid) {
        if (connectionGuid != null) {
            GetCustomerCompanyConnection get = new GetCustomerCompanyConnection(connectionGuid.toString());
            // Runs after the fetch completes. Fields are filled before edit mode is set, and
            // setupCompanySelect is then rerun so the company field becomes disabled.
            get.asyncWithHandler(event -> {
                connectionDto = get.getValue().getCustomerCompanyConnection();
                updateFields();
                isEditMode = true;
                setupCompanySelect();
            });
        }
    }

    private void updateFields() {
        if (connectionDto != null) {
            if (connectionDto.getCompany() != null) {
                company.setSelectedObject(connectionDto.getCompany());
                company.setText(connectionDto.getCompany().getFirstName());
            } else {
                // A loaded connection without a company leaves the picker empty instead of showing
                // stale text.
                company.clearSelection();
            }
            canViewDeliveryDocumentsCheckBox.setSelected(connectionDto.isCanViewDeliveryDocuments());
            canEditDeliveryDocumentsCheckBox.setSelected(connectionDto.isCanEditDeliveryDocuments());

            // Applies the view-before-edit rule to loaded values. For example, stored view=false
            // and edit=true shows edit unchecked and locked, so saving writes edit=false.
            if (!canViewDeliveryDocumentsCheckBox.isSelected()) {
                canEditDeliveryDocumentsCheckBox.setSelected(false);
                canEditDeliveryDocumentsCheckBox.setDisable(true);
            } else {
                canEditDeliveryDocumentsCheckBox.setDisable(false);
            }
        }
    }

    @FXML
    public void selectCompany() {
        if (isEditMode) return;

        SelectCompanyPresenter selectCompanyPresenter = new SelectCompanyPresenter();
        selectCompanyPresenter.disableMultiselect();
        selectCompanyPresenter.setItemSelectedListener(new DtoItemSelectedListener<CompanyDto>() {
            @Override
            public void selectedItem(CompanyDto selectedCompany) {
                // The picker returns a full CompanyDto, but the connection holds a simple DTO
                // carrying only the guid and first name.
                CompanySimpleDto simpleDto = new CompanySimpleDto();
                simpleDto.setGuid(selectedCompany.getGuid());
                simpleDto.setFirstName(selectedCompany.getFirstName());
                company.setSelectedObject(simpleDto);
                company.setText(selectedCompany.getFirstName());
            }
        });
        // The picker opens inside this presenter's popup container, on top of the form.
        selectCompanyPresenter.attachToView(container);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // When validation fails, nothing is saved and the view stays open.
        if (!validateFields(this)) {
            return;
        }

        attachValues();
        UpdateCustomerCompanyConnection save = new UpdateCustomerCompanyConnection(connectionDto);
        save.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            // Only a loaded connection has a guid, because attachValues sets none on a new DTO.
            // Edits trigger edited(), and new links pass the server's returned connection to
            // added().
            if (connectionDto.getGuid() != null) {
                getActionListener().edited();
            } else {
                getActionListener().added(save.getValue().getCustomerCompanyConnection());
            }
            closeView();
        });
    }

    private void attachValues() {
        // Null here means create mode: no connection was loaded, so a fresh DTO is made.
        if (connectionDto == null) {
            connectionDto = new CustomerCompanyConnectionDto();
        }

        // The customer reference is rebuilt from customerGuid on every save, so a customerGuid
        // left unset would be sent as null.
        CustomerSimpleDto customerDto = new CustomerSimpleDto();
        customerDto.setGuid(customerGuid);
        connectionDto.setCustomer(customerDto);
        connectionDto.setCompany(company.getSelectedObject());
        Boolean hasTransportModule = ModuleSettingsSession.getInstance().getSettingsModule().getTransports();
        // Without the transport module, both rights are saved as false, whatever the hidden
        // checkboxes hold.
        if (hasTransportModule) {
            connectionDto.setCanViewDeliveryDocuments(canViewDeliveryDocumentsCheckBox.isSelected());
            connectionDto.setCanEditDeliveryDocuments(canEditDeliveryDocumentsCheckBox.isSelected());
        } else {
            connectionDto.setCanViewDeliveryDocuments(false);
            connectionDto.setCanEditDeliveryDocuments(false);
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
