/*
 * Fetches one visit as a VisitDto through GetSyncer. The URL extension is visit/get_visit/
 * followed by the visit guid, with no request body built here.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.customer.VisitDto;

public class GetVisit extends GetSyncer<VisitDto> {

    private final UUID guid;

    public GetVisit(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "visit/get_visit/" + guid;
    }
}
