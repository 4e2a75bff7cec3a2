/*
 * Yearly working leave hours that apply from startingDate onward.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import lombok.Data;

@Data
public class EmploymentYearlyWorkingLeaveDto {
    private Long startingDate;
    private Integer workingLeaveHours;
}
