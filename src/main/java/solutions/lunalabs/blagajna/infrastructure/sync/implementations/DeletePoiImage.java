/*
 * Removes one image from a point of interest, naming both by GUID and expecting the updated point
 * of interest.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class DeletePoiImage extends DeleteSyncer<PoiDtoResponse> {

    private final UUID storedFileGuid;
    private final UUID poiGuid;

    public DeletePoiImage(UUID storedFileGuid, UUID poiGuid) {
        this.storedFileGuid = storedFileGuid;
        this.poiGuid = poiGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The POI GUID comes first in the path, although the constructor takes the file GUID
        // first.
        return "poi/remove_poi_image/" + poiGuid + "/" + storedFileGuid;
    }
}
