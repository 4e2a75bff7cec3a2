/*
 * Confirms the geocoded position of a point of interest. The constructor packs the POI GUID, an
 * address, and a latitude and longitude into one request, which getRequestObject returns as is on
 * each call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.transport.company.PoiDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class ConfirmPoiGeocode extends AbstractSyncer<PoiDtoRequest, PoiDtoResponse> {

    private final PoiDtoRequest request = new PoiDtoRequest();

    /**
     * The coordinates are boxed Doubles, so null can be passed through. The POI DTO carries only
     * its GUID, while the address and coordinates sit on the request beside it.
     */
    public ConfirmPoiGeocode(UUID poiGuid, AddressDto address, Double apiLat, Double apiLon) {
        PointOfInterestDto poiDto = new PointOfInterestDto();
        poiDto.setGuid(poiGuid);
        request.setPointOfInterest(poiDto);
        request.setAddress(address);
        request.setApiLat(apiLat);
        request.setApiLon(apiLon);
    }

    @Override
    protected String getUrlExtension() {
        return "poi/confirm_poi_geocode";
    }

    @Override
    protected PoiDtoRequest getRequestObject() {
        return request;
    }
}
