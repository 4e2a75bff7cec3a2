/*
 * Carries the report type, company and delivery date that select which delivery document report to
 * build.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.DeliveryDocumentReportType;

@Data
public class DeliveryDocumentReportDtoRequest {
    private DeliveryDocumentReportType reportType;
    private UUID companyGuid;
    private LocalDate deliveryDate;
}
