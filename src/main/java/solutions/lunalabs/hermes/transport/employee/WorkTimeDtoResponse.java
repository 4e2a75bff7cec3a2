/*
 * Carries work time replies: a list of simple entries with paging, query results, conflicts,
 * vacation applications, or one entry in workTime.
 */
package solutions.lunalabs.hermes.transport.employee;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.VacationApplicationDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeConflictDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeQueryDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;

@Data
public class WorkTimeDtoResponse {
    private List<WorkTimeSimpleDto> workTimes;
    private PageInfo pageInfo;
    private List<WorkTimeQueryDto> workTimeQueries;
    /**
     * Conflicts come as their own list, apart from the entries in workTimes.
     */
    private List<WorkTimeConflictDto> workTimeConflicts;
    private List<VacationApplicationDto> vacationApplicationsDto;
    private WorkTimeSimpleDto workTime;
}
