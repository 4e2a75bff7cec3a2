/*
 * Pairs an employee name with a count, which defaults to zero.
 */
package solutions.lunalabs.hermes.model.transportation;

import lombok.Data;

@Data
public class EmployeeDeviationCount {
    private String employeeName;
    private long count;
}
