/*
 * Snapshot of an employment as it stands now: job title, type, start and end dates, leave and
 * stored-hours balances, plus one current entry each for salary, weekly time, yearly leave,
 * incentive and travel distance, each wrapped in its own small class.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class CurrentEmploymentDto {
    private EmploymentJobTitleDto employeeJobTitle;
    private TypeOfEmploymentDto typeOfEmployment;
    private Date started;
    private Date finished;
    private Integer yearlyWorkingLeaveHours;
    private Integer yearlyWorkingLeaveHoursLeftover;
    private BigDecimal storedHours;
    private EmploymentGrossSalaryDto grossSalary;
    private EmploymentTimePerWeekDto timePerWeek;
    private EmploymentYearlyWorkingLeaveDto yearlyWorkingLeave;
    private EmploymentIncentiveDto incentive;
    private EmploymentTravelDistanceToWorkDto travelDistance;
    private String privateCarLicencePlate;
    private String privateCarDetails;
}
