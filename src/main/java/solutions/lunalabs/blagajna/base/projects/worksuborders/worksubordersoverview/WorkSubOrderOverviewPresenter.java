/*
 * Shows one work suborder read-only. setWorkSubOrder hands the guid to the inherited load. The
 * overrides build the GetWorkSubOrder request, take the WorkSubOrderDto out of its response, fill
 * the labels and create an EditWorkSubOrderPresenter for the same guid. show returns the
 * suborder's name as its string result.
 */
package solutions.lunalabs.blagajna.base.projects.worksuborders.worksubordersoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.overview.DtoOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.worksuborders.editworksuborder.EditWorkSubOrderPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkSubOrder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;
import solutions.lunalabs.hermes.transport.project.WorkSubOrderDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one work suborder; its editor opens over it and closing reloads the list below.
 */
public class WorkSubOrderOverviewPresenter extends DtoOverviewPresenter<WorkSubOrderDto, WorkSubOrderDtoResponse> {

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

    public WorkSubOrderOverviewPresenter() {
        super("workSubOrderUC");
    }

    public void setWorkSubOrder(UUID guid) {
        load(guid);
    }

    @Override
    protected AbstractSyncer<?, WorkSubOrderDtoResponse> getSyncer(UUID guid) {
        // Only the guid is needed to fetch. The response is unwrapped by fromResponse.
        return new GetWorkSubOrder(guid);
    }

    @Override
    protected WorkSubOrderDto fromResponse(WorkSubOrderDtoResponse response) {
        return response.getWorkSubOrder();
    }

    @Override
    protected String show(WorkSubOrderDto workSubOrder) {
        name.setText(StringUtils.toString(workSubOrder.getName()));
        // An unlinked work order leaves the label empty rather than calling getName on null.
        workOrder.setText(workSubOrder.getWorkOrder() == null ? "" : workSubOrder.getWorkOrder().getName());
        dueDate.setText(DateTimeUtil.formatDate(workSubOrder.getDueDate()));
        description.setText(StringUtils.toString(workSubOrder.getDescription()));
        // A null finished flag prints the same label as false.
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(workSubOrder.getFinished())));
        // Returns the same text the name label got.
        return StringUtils.toString(workSubOrder.getName());
    }

    @Override
    protected CloseablePresenter createEditor(UUID guid) {
        EditWorkSubOrderPresenter presenter = new EditWorkSubOrderPresenter();
        // The editor's parent is this overview's container, set before the suborder is loaded by
        // guid.
        presenter.setParentContainer(getContainer());
        presenter.setWorkSubOrder(guid);
        return presenter;
    }
}
