/*
 * Fetches one location by UUID, with the UUID's hyphenated string form appended as the last path
 * segment.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.base.locations.LocationDto;

public class GetLocation extends GetSyncer<LocationDto> {

    private final UUID guid;

    public GetLocation(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "location/get_location/" + guid;
    }
}
