/*
 * Holds an employee and a start and end date for querying that employee's stops per date.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

@Data
public class EmployeeStopPerDateDtoRequest {
    private LocalDate startDate;
    private LocalDate endDate;
    private UUID employeeGuid;
}
