/*
 * Asks for a geocode preview of an address without saving a POI. The address and an optional text
 * hint are placed into a PoiDtoRequest, and the reply is typed as a PoiDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.transport.company.PoiDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

public class PreviewPoiGeocode extends AbstractSyncer<PoiDtoRequest, PoiDtoResponse> {

    private final AddressDto address;
    private final String additionalAddressHint;

    public PreviewPoiGeocode(AddressDto address, String additionalAddressHint) {
        this.address = address;
        this.additionalAddressHint = additionalAddressHint;
    }

    @Override
    protected String getUrlExtension() {
        return "poi/preview_poi_geocode";
    }

    @Override
    protected PoiDtoRequest getRequestObject() {
        // A fresh request is built per call with only the address and the hint set. A null hint is
        // passed on as null.
        PoiDtoRequest req = new PoiDtoRequest();
        req.setAddress(address);
        req.setAdditionalAddressHint(additionalAddressHint);
        return req;
    }
}
