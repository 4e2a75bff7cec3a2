/*
 * Searches work time entries, or work leaves instead, at "work_time/search_work_times". The search
 * is filtered by text, time range, WorkTimeType, page and optionally one employee. The constructor
 * fixes five filters. The leave switch and the employee guid can change later, and they must be
 * set before AbstractSyncer asks for the request object, because getRequestObject reads them only
 * at that moment.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

public class SearchWorkTimes extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final String searchString;
    private final Long startTime;
    private final Long endTime;
    private final WorkTimeType workTimeType;
    private final PageInfo pageInfo;
    /**
     * Starts false and becomes true only through searchWorkLeaves. Nothing sets it back, so once
     * switched, this instance keeps searching leaves.
     */
    private boolean workLeaves;
    /**
     * Lombok generates setEmployeeGuid. If it is never called, the guid goes into the request as
     * null.
     */
    @Setter
    private UUID employeeGuid;

    public SearchWorkTimes(
            String searchString,
            Long startTime,
            Long endTime,
            WorkTimeType workTimeType,
            PageInfo pageInfo
    ) {
        this.searchString = searchString;
        this.startTime = startTime;
        this.endTime = endTime;
        this.workTimeType = workTimeType;
        this.pageInfo = pageInfo;
    }

    /**
     * Searches work leaves instead of work time entries.
     */
    public void searchWorkLeaves() {
        workLeaves = true;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/search_work_times";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        req.setSearchString(searchString);
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setWorkTimeType(workTimeType);
        req.setPageInfo(pageInfo);
        req.setWorkLeaves(workLeaves);
        req.setEmployeeGuid(employeeGuid);
        return req;
    }
}
