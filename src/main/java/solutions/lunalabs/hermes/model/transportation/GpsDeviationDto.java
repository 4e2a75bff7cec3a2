package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;

/**
 * DTO for GPS deviation records - combines GPS location data with delivery point information
 */
@Data
public class GpsDeviationDto {

    private UUID guid;

    private String documentNumber;

    private UUID requestedByCompanyGuid;

    private String requestedByCompanyName;

    private String requesterDocId;

    private String integrationId;

    private LocalDate reqDeliveryDate;

    // Delivery info
    private LocalDateTime deliveredDate;

    private UUID deliveredByEmployeeGuid;

    private String deliveredByEmployeeName;

    // Delivery Point data
    private UUID deliveryPointGuid;

    private String deliveryPointName;

    /**
     * Coordinates are boxed Doubles and may be null; unboxing them without a null check throws
     * NullPointerException.
     */
    private Double deliveryPointLat;

    private Double deliveryPointLon;

    // GPS Location of delivery
    private Double deliveredAtLatitude;

    private Double deliveredAtLongitude;

    private Double deviationMeters;

    // Review status
    private Boolean reviewed;
}
