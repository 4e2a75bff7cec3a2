/*
 * Requests partner stop details for a date range and one company. getRequestObject copies the
 * three constructor values into a PartnerStopDetailsDtoRequest, and the path stays fixed whatever
 * they are.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopDetailsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopDetailsDtoResponse;

public class GetPartnerStopDetails extends AbstractSyncer<PartnerStopDetailsDtoRequest, PartnerStopDetailsDtoResponse> {

    private final LocalDate startDate;
    private final LocalDate endDate;
    /**
     * Unlike GetPartnerStopAnalytics, which sends only the dates, this class also sends a company
     * guid.
     */
    private final UUID companyGuid;

    public GetPartnerStopDetails(LocalDate startDate, LocalDate endDate, UUID companyGuid) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.companyGuid = companyGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_partner_stop_details";
    }

    /**
     * Each call returns a new request holding the same three values.
     */
    @Override
    protected PartnerStopDetailsDtoRequest getRequestObject() {
        PartnerStopDetailsDtoRequest req = new PartnerStopDetailsDtoRequest();
        req.setStartDate(startDate);
        req.setEndDate(endDate);
        req.setCompanyGuid(companyGuid);
        return req;
    }
}
