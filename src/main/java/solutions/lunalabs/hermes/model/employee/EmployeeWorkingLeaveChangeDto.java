package solutions.lunalabs.hermes.model.employee;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One change of an employee's working leave hours: an entitlement (positive) or used leave
 * (negative).
 */
@Data
public class EmployeeWorkingLeaveChangeDto {
    private Long date;
    private BigDecimal hours;
    private String comment;
}
