/*
 * Per-employee totals of stops, documents and exceptions, keyed by the employee's guid and full
 * name.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.util.UUID;

import lombok.Data;

@Data
public class EmployeeStopSummaryDto {
    private UUID employeeGuid;
    private String fullName;
    private long stopCount;
    private long documentCount;
    private long exceptionCount;
}
