/*
 * A job title reduced to its name; equality also covers the fields inherited from BaseDtoModel.
 */
package solutions.lunalabs.hermes.model.employee.basic;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class JobTitleDto extends BaseDtoModel {
    private String name;
}
