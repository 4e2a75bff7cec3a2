/*
 * Requests a page of employee attendance for a time range, optionally narrowed by employee,
 * free-text search, group and an entries window. The constructor only stores its eight arguments,
 * and getRequestObject copies them into a new employee request on each call. No setters exist, so
 * the values stay as constructed even though the fields are not final.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.employee.EmployeeAttendanceDtoResponse;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoRequest;

public class GetEmployeeAttendance extends AbstractSyncer<EmployeeDtoRequest, EmployeeAttendanceDtoResponse> {

    /**
     * The time values are boxed Longs, so null is accepted and forwarded unchanged. Nothing checks
     * that start comes before end.
     */
    private Long startTime;
    private Long endTime;
    private String employeeId;
    private String searchString;
    private UUID groupGuid;
    private Long onlyWithEntriesFrom;
    private Long onlyWithEntriesTo;
    private PageInfo pageInfo;

    public GetEmployeeAttendance(
            Long startTime,
            Long endTime,
            String employeeId,
            String searchString,
            UUID groupGuid,
            Long onlyWithEntriesFrom,
            Long onlyWithEntriesTo,
            PageInfo pageInfo
    ) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.employeeId = employeeId;
        this.searchString = searchString;
        this.groupGuid = groupGuid;
        this.onlyWithEntriesFrom = onlyWithEntriesFrom;
        this.onlyWithEntriesTo = onlyWithEntriesTo;
        this.pageInfo = pageInfo;
    }

    @Override
    protected String getUrlExtension() {
        return "employee/get_employee_attendance";
    }

    @Override
    protected EmployeeDtoRequest getRequestObject() {
        EmployeeDtoRequest req = new EmployeeDtoRequest();
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        // The employee id string is sent in the request's guid field.
        req.setGuid(employeeId);
        req.setSearchString(searchString);
        req.setGroupGuid(groupGuid);
        // The onlyWithEntries pair is a second, separate window beside startTime and endTime, and
        // both pairs are sent as given.
        req.setOnlyWithEntriesFrom(onlyWithEntriesFrom);
        req.setOnlyWithEntriesTo(onlyWithEntriesTo);
        req.setPageInfo(pageInfo);
        return req;
    }
}
