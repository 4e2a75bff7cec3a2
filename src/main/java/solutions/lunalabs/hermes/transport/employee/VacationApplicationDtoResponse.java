/*
 * Carries vacation data: a list of simple results with paging, or one application with its full
 * result.
 */
package solutions.lunalabs.hermes.transport.employee;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.VacationApplicationDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.model.employee.simpledto.VacationApplicationResultSimpleDto;

@Data
public class VacationApplicationDtoResponse {
    /**
     * Simple DTOs here, while applicationResult below is the full VacationApplicationResultDto.
     */
    private List<VacationApplicationResultSimpleDto> applicationResultDtos;
    private PageInfo pageInfo;
    private VacationApplicationDto vacationApplication;
    private VacationApplicationResultDto applicationResult;
}
