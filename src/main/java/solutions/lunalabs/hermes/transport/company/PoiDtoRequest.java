package solutions.lunalabs.hermes.transport.company;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;

@Data
public class PoiDtoRequest {
    private PointOfInterestDto pointOfInterest;
    private AddressDto address;
    /**
     * Coordinates from the geocoding service; boxed, so either may be null.
     */
    private Double apiLat;
    private Double apiLon;
    /**
     * Extra text that helps the geocoder find the address.
     */
    private String additionalAddressHint;
    private String searchString;
    private PageInfo pageInfo;
}
