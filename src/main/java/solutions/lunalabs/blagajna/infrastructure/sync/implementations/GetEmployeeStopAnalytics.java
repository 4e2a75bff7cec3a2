/*
 * Requests employee stop analytics for a date range. Both dates are written into a request built
 * once at construction, and getRequestObject returns that same instance every time.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopAnalyticsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopAnalyticsDtoResponse;

public class GetEmployeeStopAnalytics extends AbstractSyncer<EmployeeStopAnalyticsDtoRequest, EmployeeStopAnalyticsDtoResponse> {

    private final EmployeeStopAnalyticsDtoRequest req = new EmployeeStopAnalyticsDtoRequest();

    /**
     * The dates are passed through unchecked, so a start after the end, or a null date, reaches
     * the request as is.
     */
    public GetEmployeeStopAnalytics(LocalDate startDate, LocalDate endDate) {
        req.setStartDate(startDate);
        req.setEndDate(endDate);
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_employee_stop_analytics";
    }

    @Override
    protected EmployeeStopAnalyticsDtoRequest getRequestObject() {
        return req;
    }
}
