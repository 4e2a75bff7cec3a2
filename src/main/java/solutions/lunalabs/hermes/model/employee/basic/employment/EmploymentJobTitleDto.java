/*
 * Wraps one JobTitleDto; CurrentEmploymentDto holds it as employeeJobTitle.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import lombok.Data;

import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;

@Data
public class EmploymentJobTitleDto {
    private JobTitleDto jobTitle;
}
