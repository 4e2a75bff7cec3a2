/*
 * A named type of employment; equality also compares the fields inherited from BaseDtoModel.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class TypeOfEmploymentDto extends BaseDtoModel {
    private String name;
}
