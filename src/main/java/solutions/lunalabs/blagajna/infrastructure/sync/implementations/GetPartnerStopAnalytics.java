/*
 * Requests partner stop analytics for a date range. The constructor keeps the two dates, and
 * getRequestObject places them in a PartnerStopAnalyticsDtoRequest. That request is the only input
 * besides the fixed path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopAnalyticsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopAnalyticsDtoResponse;

public class GetPartnerStopAnalytics extends AbstractSyncer<PartnerStopAnalyticsDtoRequest, PartnerStopAnalyticsDtoResponse> {

    /**
     * Both dates are stored unchecked, so a null or reversed range reaches the request as is.
     */
    private final LocalDate startDate;
    private final LocalDate endDate;

    public GetPartnerStopAnalytics(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_partner_stop_analytics";
    }

    /**
     * A fresh request is built on each call.
     */
    @Override
    protected PartnerStopAnalyticsDtoRequest getRequestObject() {
        PartnerStopAnalyticsDtoRequest req = new PartnerStopAnalyticsDtoRequest();
        req.setStartDate(startDate);
        req.setEndDate(endDate);
        return req;
    }
}
