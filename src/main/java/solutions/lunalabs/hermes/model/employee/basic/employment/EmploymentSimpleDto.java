/*
 * Short employment view with only start date, end date and employment type; equality also includes
 * fields inherited from BaseDtoModel.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class EmploymentSimpleDto extends BaseDtoModel {
    private Date started;
    private Date finished;
    private TypeOfEmploymentDto typeOfEmployment;
}
