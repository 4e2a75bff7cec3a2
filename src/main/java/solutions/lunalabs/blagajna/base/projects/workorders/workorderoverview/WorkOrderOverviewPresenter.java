/*
 * Shows one work order read-only. setWorkOrder passes the guid to the inherited load. The
 * overrides supply the GetWorkOrder request, the WorkOrderDto taken from its response, the label
 * text, and an EditWorkOrderPresenter for the same guid. show returns the order's name as its
 * string result.
 */
package solutions.lunalabs.blagajna.base.projects.workorders.workorderoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.overview.DtoOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.workorders.editworkorder.EditWorkOrderPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkOrder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.transport.project.WorkOrderDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one work order; its editor opens over it and closing reloads the list below.
 */
public class WorkOrderOverviewPresenter extends DtoOverviewPresenter<WorkOrderDto, WorkOrderDtoResponse> {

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

    public WorkOrderOverviewPresenter() {
        super("workOrderUC");
    }

    public void setWorkOrder(UUID guid) {
        load(guid);
    }

    @Override
    protected AbstractSyncer<?, WorkOrderDtoResponse> getSyncer(UUID guid) {
        return new GetWorkOrder(guid);
    }

    @Override
    protected WorkOrderDto fromResponse(WorkOrderDtoResponse response) {
        return response.getWorkOrder();
    }

    @Override
    protected String show(WorkOrderDto workOrder) {
        code.setText(StringUtils.toString(workOrder.getCode()));
        name.setText(StringUtils.toString(workOrder.getName()));
        // The project label is empty when no project is linked, which avoids calling getName on
        // null. The company, possibly null, is passed straight to StringUtils.getPersonName.
        project.setText(workOrder.getProject() == null ? "" : workOrder.getProject().getName());
        company.setText(StringUtils.getPersonName(workOrder.getCompany()));
        dueDate.setText(DateTimeUtil.formatDate(workOrder.getDueDate()));
        description.setText(StringUtils.toString(workOrder.getDescription()));
        // Boolean.TRUE.equals makes a null finished flag print the same label as false.
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(workOrder.getFinished())));
        // The name, as text, is the string result of show.
        return StringUtils.toString(workOrder.getName());
    }

    @Override
    protected CloseablePresenter createEditor(UUID guid) {
        EditWorkOrderPresenter presenter = new EditWorkOrderPresenter();
        // The editor gets this overview's container as its parent, then loads the order by the
        // same guid.
        presenter.setParentContainer(getContainer());
        presenter.setWorkOrder(guid);
        return presenter;
    }
}
