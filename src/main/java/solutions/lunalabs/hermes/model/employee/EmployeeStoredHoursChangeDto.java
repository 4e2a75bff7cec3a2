package solutions.lunalabs.hermes.model.employee;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One change of an employee's stored hours: when, by how much, the balance after it and why.
 */
@Data
public class EmployeeStoredHoursChangeDto {
    private Long date;
    private BigDecimal change;
    private BigDecimal storedHours;
    private String comment;
}
