/*
 * Builds the path for one place from its UUID, with the reply typed as PlaceDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.scheduler.PlaceDtoResponse;

public class GetPlace extends GetSyncer<PlaceDtoResponse> {

    private final UUID guid;

    public GetPlace(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid yields the segment "null".
        return "place/get_place/" + guid;
    }
}
