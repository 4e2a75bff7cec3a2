/*
 * Searches vacation applications under the work_time endpoint. It sends a text, a start and end
 * time and a page in an EmployeeDtoRequest, and types the reply as VacationApplicationDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.VacationApplicationDtoResponse;

public class SearchVacationApplications extends AbstractSyncer<EmployeeDtoRequest, VacationApplicationDtoResponse> {

    private final String searchString;
    /**
     * Start and end are passed through unconverted, so their unit is whatever the caller used. A
     * null bound is sent as null.
     */
    private final Long startTime;
    private final Long endTime;
    private final PageInfo pageInfo;

    public SearchVacationApplications(String searchString, Long startTime, Long endTime, PageInfo pageInfo) {
        this.searchString = searchString;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/search_vacation_applications";
    }

    @Override
    protected EmployeeDtoRequest getRequestObject() {
        // Every call builds a new request from the final constructor values, so repeated calls
        // send identical filters.
        EmployeeDtoRequest req = new EmployeeDtoRequest();
        req.setSearchString(searchString);
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setPageInfo(pageInfo);
        return req;
    }
}
