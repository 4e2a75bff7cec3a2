/*
 * Deletes a construction diary named by GUID in the URL; Object is the reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;

public class DeleteConDiary extends DeleteSyncer<Object> {

    private final UUID guid;

    public DeleteConDiary(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "con_diary/delete_con_diary/" + guid;
    }
}
