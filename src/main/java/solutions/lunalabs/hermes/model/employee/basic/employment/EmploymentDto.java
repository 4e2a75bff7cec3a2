/*
 * One employment period with its dates, type, job title, salary and incentive amounts and private
 * car details. Settings that change over time are kept as lists instead: weekly time, yearly
 * working leave and travel distance to work, whose entries each carry their own starting date.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class EmploymentDto extends BaseDtoModel {
    private Date started;
    private Date finished;
    private TypeOfEmploymentDto typeOfEmployment;
    private JobTitleDto jobTitle;
    private BigDecimal grossSalary;
    private BigDecimal incentiveAmount;
    private BigDecimal incentivePercents;
    private String privateCarLicencePlate;
    private String privateCarDetails;
    private List<EmploymentTimePerWeekDto> timesPerWeek;
    private List<EmploymentYearlyWorkingLeaveDto> yearlyWorkingLeaves;
    private List<EmploymentTravelDistanceToWorkDto> travelDistancesToWork;
}
