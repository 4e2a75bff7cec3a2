/*
 * An analytics query: a start and end date, plus a company guid and an employee guid.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

@Data
public class TransportAnalyticsDtoRequest {
    private LocalDate startDate;
    private LocalDate endDate;
    private UUID companyGuid;
    private UUID employeeGuid;
}
