/*
 * Fetches one work sub-order through GetSyncer and expects a WorkSubOrderDtoResponse. The
 * sub-order's UUID is appended after work_sub_order/get_work_sub_order/.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.project.WorkSubOrderDtoResponse;

public class GetWorkSubOrder extends GetSyncer<WorkSubOrderDtoResponse> {

    private final UUID guid;

    public GetWorkSubOrder(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_sub_order/get_work_sub_order/" + guid;
    }
}
