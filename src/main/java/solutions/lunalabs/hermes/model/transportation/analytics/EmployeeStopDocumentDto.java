/*
 * One delivery document in an employee's stops view: number, company, status, delivery time,
 * whether it had an exception, and its route stop.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;

@Data
public class EmployeeStopDocumentDto {
    private UUID documentGuid;
    private String documentNumber;
    private String companyName;
    private DeliveryDocumentStatus status;
    private LocalDateTime deliveredDate;
    private boolean hadException;
    private UUID routeStopGuid;
    private Integer routeStopSequence;
}
