/*
 * One dated employee type entry with its own guid field, since it does not extend BaseDtoModel.
 */
package solutions.lunalabs.hermes.model.employee;

import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.EmployeeType;

@Data
public class EmployeeTypeHistoryDto {
    private UUID guid;
    private EmployeeType employeeType;
    private Long date;
}
