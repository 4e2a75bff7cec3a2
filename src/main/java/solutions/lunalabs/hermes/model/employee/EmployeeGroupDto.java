/*
 * A named employee group; equals and hashCode also use the inherited BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.employee;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class EmployeeGroupDto extends BaseDtoModel {
    private String name;
}
