package solutions.lunalabs.hermes.transport.employee;

import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;

@Data
public class WorkTimeDtoRequest {
    private List<WorkTimeDto> workTimes;
    /**
     * Boxed, so a request that never sets it sends null rather than false.
     */
    private Boolean dontDivideByPlanned;
    private UUID seriesGUID;
    private WorkLeaveTypeDto workLeaveTypeDto;
    private WorkTimeType workTimeType;

    private String searchString;
    /**
     * Range start and end in epoch millis.
     */
    private Long startTime;
    private Long endTime;
    private PageInfo pageInfo;
    /**
     * Searches work leaves instead of work time entries.
     */
    private boolean workLeaves;
    /**
     * What the sums are grouped by: "employees" or "days".
     */
    private String sumBy;
    private UUID employeeGuid;
}
