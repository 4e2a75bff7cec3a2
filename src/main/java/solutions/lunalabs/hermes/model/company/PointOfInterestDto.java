/*
 * A point of interest, such as a delivery point or warehouse: descriptive text, a GLN, address,
 * owning customer, creation time, coordinates, images and signers.
 */
package solutions.lunalabs.hermes.model.company;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.common.AddressDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class PointOfInterestDto extends BaseDtoModel {
    private String name;
    private String description;
    private String additionalInfo;
    private String gln;
    private AddressDto address;
    private PoiType poiType;
    private CustomerDto owner;
    private LocalDateTime createdAt;
    /**
     * Latitude and longitude as boxed Doubles, so either may be null.
     */
    private Double apiLat;
    private Double apiLon;
    private List<StoredFileDto> images;
    private List<PoiSignerDto> signers;

    /**
     * Lombok generates getLabel() for each PoiType, returning a label key like poiTypeWarehouse.
     */
    @Getter
    public enum PoiType {
        DELIVERY_POINT("poiTypeDeliveryPoint"),
        WAREHOUSE("poiTypeWarehouse"),
        OTHER("poiTypeOther");

        private final String label;

        PoiType(String label) {
            this.label = label;
        }
    }
}
