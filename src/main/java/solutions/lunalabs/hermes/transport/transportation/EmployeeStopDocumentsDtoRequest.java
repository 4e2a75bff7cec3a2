/*
 * Selects one employee's stop documents between a start date and an end date.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

@Data
public class EmployeeStopDocumentsDtoRequest {
    private LocalDate startDate;
    private LocalDate endDate;
    private UUID employeeGuid;
}
