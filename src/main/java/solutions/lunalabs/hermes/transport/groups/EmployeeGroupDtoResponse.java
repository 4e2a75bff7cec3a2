/*
 * Bundles the results of an employee-group call into one mutable bean with Lombok-generated
 * getters, setters, equals, hashCode and toString. It can hold a single group, four differently
 * typed group lists and paging information. Any field the caller does not set stays null.
 */
package solutions.lunalabs.hermes.transport.groups;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.EmployeeGroupDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeGroupSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeGroupWithPendingCountDto;
import solutions.lunalabs.hermes.model.groups.PartOfEmployeeGroupDto;

@Data
public class EmployeeGroupDtoResponse
{
	private EmployeeGroupDto employeeGroup;
	private List<EmployeeGroupDto> employeeGroups;
	private List<EmployeeGroupSimpleDto> employeeGroupsSimple;
	private List<EmployeeGroupWithPendingCountDto> employeeGroupsWithPendingCount;
	private List<PartOfEmployeeGroupDto> partOfEmployeeGroups;
	private PageInfo pageInfo;
}
