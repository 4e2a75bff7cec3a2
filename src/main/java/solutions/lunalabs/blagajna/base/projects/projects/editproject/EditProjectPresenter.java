/*
 * Edits a project through the EditDtoPresenter hooks. setProject passes the guid to load. newDto
 * supplies the empty project, the three syncer methods give the GetProject, UpdateProject and
 * DeleteProject requests, and fromResponse takes the project out of the answer. showValues fills
 * the seven inputs from a project and attachValues writes all seven back, so the two must stay in
 * step. The company is picked with pickCompany rather than pickNative.
 */
package solutions.lunalabs.blagajna.base.projects.projects.editproject;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.edit.EditDtoPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteProject;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProject;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateProject;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.transport.project.ProjectDtoResponse;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Adds or edits a project; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditProjectPresenter extends EditDtoPresenter<ProjectDto, ProjectDtoResponse> {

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

    public EditProjectPresenter() {
        super("newProjectUC", "editProjectUC");
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The search button hands the company input to pickCompany.
        company.getSearchButton().setOnAction(event -> pickCompany(company));
        // Focus starts on the code input.
        setFocus(code);
    }

    /**
     * Loads the project to edit; null starts a new one.
     */
    public void setProject(UUID guid) {
        load(guid);
    }

    @Override
    protected ProjectDto newDto() {
        return new ProjectDto();
    }

    @Override
    protected AbstractSyncer<?, ProjectDtoResponse> getSyncer(UUID guid) {
        return new GetProject(guid);
    }

    @Override
    protected AbstractSyncer<?, ProjectDtoResponse> updateSyncer(ProjectDto project) {
        return new UpdateProject(project);
    }

    @Override
    protected AbstractSyncer<?, ?> deleteSyncer(UUID guid) {
        return new DeleteProject(guid);
    }

    @Override
    protected ProjectDto fromResponse(ProjectDtoResponse response) {
        return response.getProject();
    }

    @Override
    protected void showValues(ProjectDto project) {
        code.setText(project.getCode());
        name.setText(project.getName());
        // The linked company is displayed through StringUtils::getPersonName rather than a name
        // getter of the company object.
        showLinked(company, project.getCompany(), StringUtils::getPersonName);
        startDate.setValue(project.getStartDate());
        // Start and end dates are loaded separately; nothing here checks their order.
        endDate.setValue(project.getEndDate());
        description.setText(project.getDescription());
        // A null active flag leaves the checkbox unticked.
        active.setSelected(Boolean.TRUE.equals(project.getActive()));
    }

    @Override
    protected void attachValues(ProjectDto project) {
        // Every field is overwritten from its input, so an edited project keeps its old values
        // only because showValues put them into the inputs first.
        project.setCode(code.getText());
        project.setName(name.getText());
        project.setCompany(company.getSelectedObject());
        project.setStartDate(startDate.getValue());
        project.setEndDate(endDate.getValue());
        project.setDescription(description.getText());
        // isSelected yields a plain boolean, so the saved flag is never null even if the loaded
        // one was.
        project.setActive(active.isSelected());
    }
}
