/*
 * Shows one project read-only, with a button that issues a balance sheet for it. setProject keeps
 * the guid and passes it to the inherited load. The overrides getSyncer, fromResponse and show are
 * the hooks that build the GetProject request, take the ProjectDto out of its response and fill
 * the labels. issueBalanceSheet reuses the stored guid, so setProject has to run before that
 * handler.
 */
package solutions.lunalabs.blagajna.base.projects.projects.projectoverview;

import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.overview.DtoOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.balancesheets.issuebalancesheet.IssueBalanceSheetPresenter;
import solutions.lunalabs.blagajna.base.projects.projects.editproject.EditProjectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProject;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.transport.project.ProjectDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one project; its editor opens over it and closing reloads the list below.
 */
public class ProjectOverviewPresenter extends DtoOverviewPresenter<ProjectDto, ProjectDtoResponse> {

    @FXML
    private HorizontalLabelDisplay code;
    @FXML
    private HorizontalLabelDisplay name;
    @FXML
    private HorizontalLabelDisplay company;
    @FXML
    private HorizontalLabelDisplay startDate;
    @FXML
    private HorizontalLabelDisplay endDate;
    @FXML
    private HorizontalLabelDisplay description;
    @FXML
    private HorizontalLabelDisplay active;

    /**
     * Set only by setProject and read by issueBalanceSheet. Until then it is null.
     */
    private UUID guid;

    public ProjectOverviewPresenter() {
        super("projectUC");
    }

    public void setProject(UUID guid) {
        this.guid = guid;
        load(guid);
    }

    /**
     * Opens the dialog that issues a balance sheet of the project's used items.
     */
    public void issueBalanceSheet(ActionEvent actionEvent) {
        IssueBalanceSheetPresenter presenter = new IssueBalanceSheetPresenter();
        // Hands over the guid stored by setProject. The new presenter is attached to this
        // overview's container.
        presenter.setProject(guid);
        presenter.attachToView(getContainer());
    }

    @Override
    protected AbstractSyncer<?, ProjectDtoResponse> getSyncer(UUID guid) {
        return new GetProject(guid);
    }

    @Override
    protected ProjectDto fromResponse(ProjectDtoResponse response) {
        return response.getProject();
    }

    @Override
    protected String show(ProjectDto project) {
        // Each label is set from one field. The active flag goes through Boolean.TRUE.equals, so a
        // null flag shows the same label as false.
        code.setText(StringUtils.toString(project.getCode()));
        name.setText(StringUtils.toString(project.getName()));
        company.setText(StringUtils.getPersonName(project.getCompany()));
        startDate.setText(DateTimeUtil.formatDate(project.getStartDate()));
        endDate.setText(DateTimeUtil.formatDate(project.getEndDate()));
        description.setText(StringUtils.toString(project.getDescription()));
        active.setText(Lbl.forKey(Boolean.TRUE.equals(project.getActive())));
        // The project's name is also the string result of show.
        return StringUtils.toString(project.getName());
    }

    @Override
    protected CloseablePresenter createEditor(UUID guid) {
        EditProjectPresenter presenter = new EditProjectPresenter();
        // The editor gets this overview's container as its parent before it loads the same project
        // guid.
        presenter.setParentContainer(getContainer());
        presenter.setProject(guid);
        return presenter;
    }
}
