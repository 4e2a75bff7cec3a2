/*
 * Weekly working time valid from startingDate: hours and days per week and paid partial absence
 * minutes.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import lombok.Data;

@Data
public class EmploymentTimePerWeekDto {
    private Long startingDate;
    private Integer hoursPerWeek;
    private Integer daysPerWeek;
    private Integer paidPartialAbsenceMinutes;
}
