/*
 * Pairs an employee group with a pending count; the all-args constructor takes the group first,
 * then pendingCount.
 */
package solutions.lunalabs.hermes.model.employee.simpledto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeGroupWithPendingCountDto {
    private EmployeeGroupSimpleDto group;
    private Long pendingCount;
}
