package solutions.lunalabs.hermes.model.employee;

import lombok.Data;

@Data
public class EmployeeTypeHistoryDto {
    private Long date;
}
