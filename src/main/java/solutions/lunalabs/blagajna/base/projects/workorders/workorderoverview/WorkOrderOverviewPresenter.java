package solutions.lunalabs.blagajna.base.projects.workorders.workorderoverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.projects.workorders.editworkorder.EditWorkOrderPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkOrder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one work order; its editor opens over it and closing reloads the list below.
 */
public class WorkOrderOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<WorkOrderDto> container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalLabelDisplay code;
    @FXML
    private HorizontalLabelDisplay name;
    @FXML
    private HorizontalLabelDisplay project;
    @FXML
    private HorizontalLabelDisplay company;
    @FXML
    private HorizontalLabelDisplay dueDate;
    @FXML
    private HorizontalLabelDisplay description;
    @FXML
    private HorizontalLabelDisplay finished;

    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.setPresenter(this);
    }

    public void setWorkOrder(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetWorkOrder get = new GetWorkOrder(guid);
        get.asyncWithHandler(event -> show(get.getValue().getWorkOrder()));
    }

    private void show(WorkOrderDto workOrder) {
        code.setText(StringUtils.toString(workOrder.getCode()));
        name.setText(StringUtils.toString(workOrder.getName()));
        project.setText(workOrder.getProject() == null ? "" : workOrder.getProject().getName());
        company.setText(StringUtils.getPersonName(workOrder.getCompany()));
        dueDate.setText(DateTimeUtil.formatDate(workOrder.getDueDate()));
        description.setText(StringUtils.toString(workOrder.getDescription()));
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(workOrder.getFinished())));
        title.setLabel(Lbl.forKey("workOrderUC") + ": " + StringUtils.toString(workOrder.getName()));
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        EditWorkOrderPresenter presenter = new EditWorkOrderPresenter();
        presenter.setParentContainer(container);
        presenter.setWorkOrder(guid);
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
        return Lbl.forKey("workOrderUC");
    }
}
