/*
 * Compact employee view with names, stored hours and current kilometers as BigDecimal; it is the
 * nested employee in vacation, conflict and balance sheet classes here.
 */
package solutions.lunalabs.hermes.model.employee.simpledto;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class EmployeeSimpleDto extends BaseDtoModel {
    private String firstName;
    private String lastName;
    private BigDecimal storedHours;
    private BigDecimal currentKilometers;
}
