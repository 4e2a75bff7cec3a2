/*
 * Deletes one work diary by UUID through DeleteSyncer. The reply is typed only as Object.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;

public class RemoveWorkDiary extends DeleteSyncer<Object> {

    private final UUID guid;

    public RemoveWorkDiary(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "work_diary/remove_work_diary/" + guid;
    }
}
