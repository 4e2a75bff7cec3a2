/*
 * Merges two points of interest. Both guids go into the path, and the merged POI's data travels in
 * the request body.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.transport.company.PoiDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

/**
 * Merges the POI mergedPoiGuid into poiGuid, which then holds the data of mergedPoi.
 */
public class MergePoi extends AbstractSyncer<PoiDtoRequest, PoiDtoResponse> {

    private final UUID poiGuid;
    private final UUID mergedPoiGuid;
    private final PointOfInterestDto mergedPoi;

    public MergePoi(UUID poiGuid, UUID mergedPoiGuid, PointOfInterestDto mergedPoi) {
        this.poiGuid = poiGuid;
        this.mergedPoiGuid = mergedPoiGuid;
        this.mergedPoi = mergedPoi;
    }

    @Override
    protected String getUrlExtension() {
        // The path order follows the constructor order. For example, poiGuid A and mergedPoiGuid B
        // give poi/merge_poi/A/B, so swapping the arguments reverses the pair.
        return "poi/merge_poi/" + poiGuid + "/" + mergedPoiGuid;
    }

    @Override
    protected PoiDtoRequest getRequestObject() {
        PoiDtoRequest req = new PoiDtoRequest();
        // Only the point of interest is set on the request. The guids are not repeated in the
        // body.
        req.setPointOfInterest(mergedPoi);
        return req;
    }
}
