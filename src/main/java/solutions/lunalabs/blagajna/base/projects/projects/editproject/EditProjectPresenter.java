package solutions.lunalabs.blagajna.base.projects.projects.editproject;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.companies.selectsimplecompany.SelectSimpleCompanyPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteProject;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProject;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateProject;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Adds or edits a project; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditProjectPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalTextDtoInput code;
    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalTextFieldSearchDtoButton<CompanySuperSimpleDto> company;
    @FXML
    private HorizontalDateInput startDate;
    @FXML
    private HorizontalDateInput endDate;
    @FXML
    private HorizontalTextAreaDtoInput description;
    @FXML
    private HorizontalCheckboxDtoInput active;
    @FXML
    private JFXButton deleteBtn;

    /**
     * Where the pickers of linked entities open; the dialog itself when not set.
     */
    private Pane pickerContainer;

    private ProjectDto project;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        company.getSearchButton().setOnAction(event -> pickCompany());
        setFocus(code);
    }

    public void setParentContainer(Pane parentContainer) {
        this.pickerContainer = parentContainer;
    }

    /**
     * Loads the project to edit; null starts a new one.
     */
    public void setProject(UUID guid) {
        if (guid == null) {
            project = new ProjectDto();
            title.setLabel(Lbl.forKey("newProjectUC"));
            container.getActionButtons().remove(deleteBtn);
            showValues();
        } else {
            title.setLabel(Lbl.forKey("editProjectUC"));
            GetProject get = new GetProject(guid);
            get.asyncWithHandler(event -> {
                project = get.getValue().getProject();
                showValues();
            });
        }
    }

    private void showValues() {
        code.setText(project.getCode());
        name.setText(project.getName());
        company.setSelectedObject(project.getCompany());
        company.setText(StringUtils.getPersonName(project.getCompany()));
        startDate.setValue(project.getStartDate());
        endDate.setValue(project.getEndDate());
        description.setText(project.getDescription());
        active.setSelected(Boolean.TRUE.equals(project.getActive()));
    }

    private void attachValues() {
        project.setCode(code.getText());
        project.setName(name.getText());
        project.setCompany(company.getSelectedObject());
        project.setStartDate(startDate.getValue());
        project.setEndDate(endDate.getValue());
        project.setDescription(description.getText());
        project.setActive(active.isSelected());
    }

    private void pickCompany() {
        SelectSimpleCompanyPresenter presenter = new SelectSimpleCompanyPresenter();
        presenter.disableMultiselect();
        presenter.setItemSelectedListener(new DtoItemSelectedListener<CompanySuperSimpleDto>() {
            @Override
            public void selectedItem(CompanySuperSimpleDto selected) {
                company.setSelectedObject(selected);
                company.setText(StringUtils.getPersonName(selected));
            }
        });
        presenter.attachToView(pickerContainer != null ? pickerContainer : container);
    }

    /**
     * Saves and closes; the list is told whether the project was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (project == null || !validateFields(this)) {
            return;
        }
        attachValues();
        boolean added = project.getGuid() == null;
        UpdateProject update = new UpdateProject(project);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(update.getValue().getProject());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the project after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            DeleteProject delete = new DeleteProject(project.getGuid());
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
        return Lbl.forKey("editProjectUC");
    }
}
