/*
 * Holds an incentive both as a fixed amount and as percents.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class EmploymentIncentiveDto {
    private BigDecimal incentiveAmount;
    private BigDecimal incentivePercents;
}
