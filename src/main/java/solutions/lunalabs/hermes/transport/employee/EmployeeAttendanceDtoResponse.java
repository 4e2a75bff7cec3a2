/*
 * Returns employee attendance rows together with the PageInfo that describes the page returned.
 */
package solutions.lunalabs.hermes.transport.employee;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.EmployeeAttendanceDto;

@Data
public class EmployeeAttendanceDtoResponse {
    private List<EmployeeAttendanceDto> attendanceData;
    private PageInfo pageInfo;
}
