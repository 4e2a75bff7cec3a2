/*
 * Deletes a project named by GUID in the URL; Object is the reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;

public class DeleteProject extends DeleteSyncer<Object> {

    private final UUID guid;

    public DeleteProject(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "project/delete_project/" + guid;
    }
}
