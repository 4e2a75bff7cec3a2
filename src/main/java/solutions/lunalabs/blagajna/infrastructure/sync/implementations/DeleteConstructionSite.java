/*
 * Deletes a construction site named by GUID in the URL; Object is the reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;

public class DeleteConstructionSite extends DeleteSyncer<Object> {

    private final UUID guid;

    public DeleteConstructionSite(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "construction_site/delete_construction_site/" + guid;
    }
}
