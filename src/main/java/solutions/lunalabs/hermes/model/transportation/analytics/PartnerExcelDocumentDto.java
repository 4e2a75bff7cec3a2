/*
 * Holds one delivery document as a flat record with its numbers, requested delivery date and time,
 * status, and who delivered it. Lombok @Data generates the getters, setters, equals, hashCode and
 * toString.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;

@Data
public class PartnerExcelDocumentDto {

    /**
     * PartnerExcelRouteStopDto has a field of the same type and name, so document rows can be
     * matched to stop rows by this UUID.
     */
    private UUID routeStopGuid;
    private String documentNumber;
    private String requesterDocId;
    private String integrationId;
    private LocalDate reqDeliveryDate;
    private LocalTime reqDeliveryTime;
    private DeliveryDocumentStatus status;
    private LocalDateTime deliveredDate;
    private String deliveredByUsername;
    private String deliveredByEmployeeFirstName;
    private String deliveredByEmployeeLastName;

}
