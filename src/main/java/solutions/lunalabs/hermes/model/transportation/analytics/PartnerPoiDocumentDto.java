/*
 * Holds one delivery document's number, status, requested and delivered dates, and the route stop
 * it sits on.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;

@Data
public class PartnerPoiDocumentDto {
    private UUID documentGuid;
    private String documentNumber;
    private DeliveryDocumentStatus status;
    private LocalDate reqDeliveryDate;
    private LocalDateTime deliveredDate;
    private UUID routeStopGuid;
    /**
     * A primitive int, so an unset sequence reads as 0, never null.
     */
    private int routeStopSequence;
}
