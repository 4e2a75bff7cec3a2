/*
 * Sends a point of interest to the server's poi/update path, wrapping the DTO in a PoiDtoRequest
 * and typing the reply as PoiDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.transport.company.PoiDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class UpdatePoi extends AbstractSyncer<PoiDtoRequest, PoiDtoResponse> {

    private final PointOfInterestDto poi;

    public UpdatePoi(PointOfInterestDto poi) {
        this.poi = poi;
    }

    @Override
    protected String getUrlExtension() {
        return "poi/update";
    }

    @Override
    protected PoiDtoRequest getRequestObject() {
        // Each call builds a new request around the same stored DTO.
        PoiDtoRequest req = new PoiDtoRequest();
        req.setPointOfInterest(poi);
        return req;
    }
}
