package solutions.lunalabs.hermes.model.employee.basic.employment;

import java.util.Date;

import lombok.Data;

@Data
public class EmploymentDto {
    private Date started;
    private Date finished;
    private TypeOfEmploymentDto typeOfEmployment;
}
