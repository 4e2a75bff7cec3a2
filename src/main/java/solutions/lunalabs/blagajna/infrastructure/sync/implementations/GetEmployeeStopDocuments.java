/*
 * Requests the stop documents of one employee for a date range. The request is filled once in the
 * constructor and returned as the same instance on each getRequestObject call.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopDocumentsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopDocumentsDtoResponse;

public class GetEmployeeStopDocuments extends AbstractSyncer<EmployeeStopDocumentsDtoRequest, EmployeeStopDocumentsDtoResponse> {

    private final EmployeeStopDocumentsDtoRequest req = new EmployeeStopDocumentsDtoRequest();

    /**
     * No check links the dates or the employee GUID. Each is written to the request exactly as
     * given, nulls included.
     */
    public GetEmployeeStopDocuments(LocalDate startDate, LocalDate endDate, UUID employeeGuid) {
        req.setStartDate(startDate);
        req.setEndDate(endDate);
        req.setEmployeeGuid(employeeGuid);
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_employee_stop_documents";
    }

    @Override
    protected EmployeeStopDocumentsDtoRequest getRequestObject() {
        return req;
    }
}
