/*
 * Wraps a single gross salary amount as an exact BigDecimal.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class EmploymentGrossSalaryDto {
    private BigDecimal grossSalary;
}
