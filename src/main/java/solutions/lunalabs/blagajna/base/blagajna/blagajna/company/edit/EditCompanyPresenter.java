package solutions.lunalabs.blagajna.base.blagajna.blagajna.company.edit;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteCompany;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCompany;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateCompany;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.company.CompanyDto;

/**
 * Adds or edits a company; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditCompanyPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalTextDtoInput firstName;
    @FXML
    private HorizontalTextDtoInput companyName;
    @FXML
    private HorizontalTextDtoInput vatNo;
    @FXML
    private JFXButton deleteBtn;

    private CompanyDto company;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(firstName);
    }

    /**
     * Loads the company to edit; null starts a new one.
     */
    public void setCompany(UUID guid) {
        if (guid == null) {
            company = new CompanyDto();
            title.setLabel(Lbl.forKey("newCompanyUC"));
            container.getActionButtons().remove(deleteBtn);
            showValues();
        } else {
            title.setLabel(Lbl.forKey("editCompanyUC"));
            GetCompany get = new GetCompany(guid.toString());
            get.asyncWithHandler(event -> {
                company = get.getValue().getCompany();
                showValues();
            });
        }
    }

    private void showValues() {
        firstName.setText(company.getFirstName());
        companyName.setText(company.getCompanyName());
        vatNo.setText(company.getVatNo());
    }

    private void attachValues() {
        company.setFirstName(firstName.getText());
        company.setCompanyName(companyName.getText());
        company.setVatNo(vatNo.getText());
    }

    /**
     * Saves and closes; the list is told whether the company was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (company == null || !validateFields(this)) {
            return;
        }
        attachValues();
        boolean added = company.getGuid() == null;
        UpdateCompany update = new UpdateCompany(company);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(update.getValue().getCompany());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the company after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            DeleteCompany delete = new DeleteCompany(company.getGuid());
            delete.asyncWithHandler(deleteEvent -> {
                Components.showSnackbar(Lbl.forKey("infoDeleted"));
                closeView();
                if (getActionListener() != null) {
                    getActionListener().deleted();
                }
            });
        });
        prompt.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editCompanyUC");
    }
}
