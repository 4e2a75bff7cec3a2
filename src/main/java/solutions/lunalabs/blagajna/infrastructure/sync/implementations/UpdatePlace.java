/*
 * Posts a PlaceDto, unwrapped, to "place/update_place", with the reply typed as PlaceDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.scheduler.PlaceDto;
import solutions.lunalabs.hermes.transport.scheduler.PlaceDtoResponse;

public class UpdatePlace extends AbstractSyncer<PlaceDto, PlaceDtoResponse> {

    private final PlaceDto place;

    public UpdatePlace(PlaceDto place) {
        this.place = place;
    }

    @Override
    protected String getUrlExtension() {
        return "place/update_place";
    }

    /**
     * No wrapper is built; the place itself is the body.
     */
    @Override
    protected PlaceDto getRequestObject() {
        return place;
    }
}
