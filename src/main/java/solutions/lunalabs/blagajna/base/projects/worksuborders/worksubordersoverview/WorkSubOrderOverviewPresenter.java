package solutions.lunalabs.blagajna.base.projects.worksuborders.worksubordersoverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.projects.worksuborders.editworksuborder.EditWorkSubOrderPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkSubOrder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one work suborder; its editor opens over it and closing reloads the list below.
 */
public class WorkSubOrderOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<WorkSubOrderDto> container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalLabelDisplay name;
    @FXML
    private HorizontalLabelDisplay workOrder;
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

    public void setWorkSubOrder(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetWorkSubOrder get = new GetWorkSubOrder(guid);
        get.asyncWithHandler(event -> show(get.getValue().getWorkSubOrder()));
    }

    private void show(WorkSubOrderDto workSubOrder) {
        name.setText(StringUtils.toString(workSubOrder.getName()));
        workOrder.setText(workSubOrder.getWorkOrder() == null ? "" : workSubOrder.getWorkOrder().getName());
        dueDate.setText(DateTimeUtil.formatDate(workSubOrder.getDueDate()));
        description.setText(StringUtils.toString(workSubOrder.getDescription()));
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(workSubOrder.getFinished())));
        title.setLabel(Lbl.forKey("workSubOrderUC") + ": " + StringUtils.toString(workSubOrder.getName()));
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        EditWorkSubOrderPresenter presenter = new EditWorkSubOrderPresenter();
        presenter.setParentContainer(container);
        presenter.setWorkSubOrder(guid);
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
        return Lbl.forKey("workSubOrderUC");
    }
}
