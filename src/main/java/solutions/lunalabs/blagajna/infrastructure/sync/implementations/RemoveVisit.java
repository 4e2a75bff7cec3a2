/*
 * Deletes one visit through DeleteSyncer and expects a VisitDto back. The visit guid, held as a
 * String, ends the path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.model.customer.VisitDto;

public class RemoveVisit extends DeleteSyncer<VisitDto> {

    private final String visitGuid;

    public RemoveVisit(String visitGuid) {
        this.visitGuid = visitGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "visit/remove_visit/" + visitGuid;
    }
}
