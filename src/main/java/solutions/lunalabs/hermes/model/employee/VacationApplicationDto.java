/*
 * One vacation request: who created it, when it was requested, the requested start and finish, and
 * the reason; equality includes BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.employee;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class VacationApplicationDto extends BaseDtoModel {
    private EmployeeSimpleDto createdBy;
    private Long requested;
    private Long start;
    private Long finish;
    private String reason;
}
