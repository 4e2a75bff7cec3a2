/*
 * Carries one stop of a route in full: its sequence, location, signer, when and where it was
 * finished, and its delivery confirmations.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.PoiSignerDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class RouteStopDto extends BaseDtoModel {
    private Integer sequence;
    private PointOfInterestSimpleDto location;
    private PoiSignerDto poiSigner;
    private LocalDateTime finishTime;
    /**
     * The finish fields are boxed, so a stop not yet finished can leave them all null.
     */
    private Double finishLat;
    private Double finishLon;
    private Double finishSpeed;
    private Double finishSpeedAccuracy;
    private List<DeliveryConfirmationDto> deliveryConfirmations;
}
