/*
 * Lean named employee group; equals and hashCode also include the inherited BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.employee.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class EmployeeGroupSimpleDto extends BaseDtoModel {
    private String name;
}
