/*
 * Sends a work sub-order to the work_sub_order/update_work_sub_order path, using the
 * WorkSubOrderDto itself as the request and typing the reply as WorkSubOrderDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;
import solutions.lunalabs.hermes.transport.project.WorkSubOrderDtoResponse;

public class UpdateWorkSubOrder extends AbstractSyncer<WorkSubOrderDto, WorkSubOrderDtoResponse> {

    /**
     * Set once by the constructor and sent by every request this instance builds.
     */
    private final WorkSubOrderDto workSubOrder;

    public UpdateWorkSubOrder(WorkSubOrderDto workSubOrder) {
        this.workSubOrder = workSubOrder;
    }

    @Override
    protected String getUrlExtension() {
        return "work_sub_order/update_work_sub_order";
    }

    @Override
    protected WorkSubOrderDto getRequestObject() {
        return workSubOrder;
    }
}
