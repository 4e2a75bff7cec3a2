/*
 * Sends a work order to the work_order/update_work_order path. The WorkOrderDto is the request
 * itself and WorkOrderDtoResponse is the declared reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.transport.project.WorkOrderDtoResponse;

public class UpdateWorkOrder extends AbstractSyncer<WorkOrderDto, WorkOrderDtoResponse> {

    private final WorkOrderDto workOrder;

    public UpdateWorkOrder(WorkOrderDto workOrder) {
        this.workOrder = workOrder;
    }

    @Override
    protected String getUrlExtension() {
        return "work_order/update_work_order";
    }

    @Override
    protected WorkOrderDto getRequestObject() {
        // Returned directly, without a request wrapper.
        return workOrder;
    }
}
