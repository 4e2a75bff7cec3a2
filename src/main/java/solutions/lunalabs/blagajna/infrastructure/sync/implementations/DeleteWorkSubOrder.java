/*
 * Deletes a work sub-order named by GUID in the URL; Object is the reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;

public class DeleteWorkSubOrder extends DeleteSyncer<Object> {

    private final UUID guid;

    public DeleteWorkSubOrder(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_sub_order/delete_work_sub_order/" + guid;
    }
}
