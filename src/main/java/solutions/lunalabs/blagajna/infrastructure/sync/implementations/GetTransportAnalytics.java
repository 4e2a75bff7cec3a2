/*
 * Requests transport analytics for a date range, a company and an employee. The constructor stores
 * the four values, and getRequestObject copies them into a TransportAnalyticsDtoRequest for a
 * fixed path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.TransportAnalyticsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.TransportAnalyticsDtoResponse;

public class GetTransportAnalytics extends AbstractSyncer<TransportAnalyticsDtoRequest, TransportAnalyticsDtoResponse> {

    private final LocalDate startDate;
    private final LocalDate endDate;
    private final UUID companyGuid;
    /**
     * Adds an employee guid to the date range and company that GetPartnerStopDetails also sends.
     * All four values are stored unchecked, so nulls pass through.
     */
    private final UUID employeeGuid;

    public GetTransportAnalytics(LocalDate startDate, LocalDate endDate, UUID companyGuid, UUID employeeGuid) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.companyGuid = companyGuid;
        this.employeeGuid = employeeGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_transport_analytics";
    }

    /**
     * A new request is built on each call from the same stored values.
     */
    @Override
    protected TransportAnalyticsDtoRequest getRequestObject() {
        TransportAnalyticsDtoRequest req = new TransportAnalyticsDtoRequest();
        req.setStartDate(startDate);
        req.setEndDate(endDate);
        req.setCompanyGuid(companyGuid);
        req.setEmployeeGuid(employeeGuid);
        return req;
    }
}
