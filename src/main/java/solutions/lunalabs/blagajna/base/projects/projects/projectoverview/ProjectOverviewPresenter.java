package solutions.lunalabs.blagajna.base.projects.projects.projectoverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.projects.projects.editproject.EditProjectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetProject;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one project; its editor opens over it and closing reloads the list below.
 */
public class ProjectOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<ProjectDto> container;
    @FXML
    private ViewTitle title;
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

    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.setPresenter(this);
    }

    public void setProject(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetProject get = new GetProject(guid);
        get.asyncWithHandler(event -> show(get.getValue().getProject()));
    }

    private void show(ProjectDto project) {
        code.setText(StringUtils.toString(project.getCode()));
        name.setText(StringUtils.toString(project.getName()));
        company.setText(StringUtils.getPersonName(project.getCompany()));
        startDate.setText(DateTimeUtil.formatDate(project.getStartDate()));
        endDate.setText(DateTimeUtil.formatDate(project.getEndDate()));
        description.setText(StringUtils.toString(project.getDescription()));
        active.setText(Lbl.forKey(Boolean.TRUE.equals(project.getActive())));
        title.setLabel(Lbl.forKey("projectUC") + ": " + StringUtils.toString(project.getName()));
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        EditProjectPresenter presenter = new EditProjectPresenter();
        presenter.setParentContainer(container);
        presenter.setProject(guid);
        presenter.setActionListener(new ActionListener<BaseDtoModel>() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void deleted() {
                closeView();
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("projectUC");
    }
}
