/*
 * Bundles the inputs of an employee-group call into one mutable bean whose getters, setters,
 * equals, hashCode and toString Lombok generates.
 */
package solutions.lunalabs.hermes.transport.groups;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.EmployeeGroupDto;

@Data
public class EmployeeGroupDtoRequest
{
	private EmployeeGroupDto employeeGroup;
	private EmployeeDto employee;
	private String searchString;
	private String guid;
	private List<String> employeeGuids;
	/**
	 * Boxed Boolean, like onlyActive, so an unset value reads as null rather than false.
	 */
	private Boolean emptyGroup;
	private PageInfo pageInfo;
	private Boolean onlyActive;
}
