package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.locations.LocationDto;

/**
 * Saves a new or changed location; the reply is the stored location with its guid.
 */
public class UpdateLocation extends AbstractSyncer<LocationDto, LocationDto> {

    private final LocationDto location;

    public UpdateLocation(LocationDto location) {
        this.location = location;
    }

    @Override
    protected String getUrlExtension() {
        return "location/update_location";
    }

    @Override
    protected LocationDto getRequestObject() {
        return location;
    }
}
