/*
 * Ties a list of status counts to one employee, mirroring CompanyStatusGroup.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.employee.EmployeeDto;

@Data
public class EmployeeStatusGroup {
    private EmployeeDto employee;
    private List<StatusCount> statusCounts;
}
