/*
 * Deletes a work order named by GUID in the URL; Object is the reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;

public class DeleteWorkOrder extends DeleteSyncer<Object> {

    private final UUID guid;

    public DeleteWorkOrder(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_order/delete_work_order/" + guid;
    }
}
