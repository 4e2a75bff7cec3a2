/*
 * Wraps a list of employee stop documents; Lombok @Data supplies accessors, equals and toString.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopDocumentDto;

@Data
public class EmployeeStopDocumentsDtoResponse {
    private List<EmployeeStopDocumentDto> documents;
}
