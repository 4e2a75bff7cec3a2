/*
 * Requests per-date stop data for one employee within a date range. The constructor fills a single
 * request, and getRequestObject returns that request every time.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopPerDateDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopPerDateDtoResponse;

public class GetEmployeeStopsPerDate extends AbstractSyncer<EmployeeStopPerDateDtoRequest, EmployeeStopPerDateDtoResponse> {

    /**
     * The request is created with the object, so the constructor's setters always run on it before
     * getRequestObject can return it.
     */
    private final EmployeeStopPerDateDtoRequest req = new EmployeeStopPerDateDtoRequest();

    public GetEmployeeStopsPerDate(LocalDate startDate, LocalDate endDate, UUID employeeGuid) {
        req.setStartDate(startDate);
        req.setEndDate(endDate);
        req.setEmployeeGuid(employeeGuid);
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_employee_stops_per_date";
    }

    @Override
    protected EmployeeStopPerDateDtoRequest getRequestObject() {
        return req;
    }
}
