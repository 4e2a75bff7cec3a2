/*
 * Carries employee data for many kinds of replies: one employee, employees with NRE, employment
 * records in full, simple and current form, and lists of bank accounts, work times, vacation
 * results, work plans, work-free days, and stored-hours or working-leave changes. Nothing here
 * requires any field, so unfilled ones stay null.
 */
package solutions.lunalabs.hermes.transport.employee;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.EmployeeStoredHoursChangeDto;
import solutions.lunalabs.hermes.model.employee.EmployeeWorkingLeaveChangeDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.model.employee.WorkPlanSimpleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.CurrentEmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleWithNREDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.WorkFreeDayDto;

/**
 * DTO type EmployeeDto for response
 */
@Data
public class EmployeeDtoResponse {
    private EmployeeDto employee;
    private List<EmployeeSimpleWithNREDto> employeesWithNRE;
    private PageInfo pageInfo;
    /**
     * employment holds one full record, employments a list of full records, and simpleEmployments
     * a list of EmploymentSimpleDto.
     */
    private EmploymentDto employment;
    private List<EmploymentDto> employments;
    private List<EmploymentSimpleDto> simpleEmployments;
    /**
     * A separate type from EmploymentDto, so the current employment does not reuse the fields
     * above.
     */
    private CurrentEmploymentDto currentEmployment;
    private List<BankAccountDto> bankAccounts;
    private List<WorkTimeSimpleDto> workTimes;
    private List<VacationApplicationResultDto> vacationApplicationResults;
    private List<WorkPlanSimpleDto> workPlans;
    private List<WorkFreeDayDto> workFreeDays;
    private List<EmployeeStoredHoursChangeDto> storedHoursChanges;
    private List<EmployeeWorkingLeaveChangeDto> workingLeaveChanges;
}
