/*
 * Builds the path for one POI from its UUID, with the reply typed as PoiDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class GetPoi extends GetSyncer<PoiDtoResponse> {

    private final UUID guid;

    public GetPoi(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid yields the segment "null".
        return "poi/get/" + guid;
    }
}
