/*
 * Fetches one work order through GetSyncer and expects a WorkOrderDtoResponse. The order's UUID is
 * appended after work_order/get_work_order/.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.project.WorkOrderDtoResponse;

public class GetWorkOrder extends GetSyncer<WorkOrderDtoResponse> {

    private final UUID guid;

    public GetWorkOrder(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_order/get_work_order/" + guid;
    }
}
