/*
 * Sends a caller-built GPS deviation search request to the fixed summary path and types the reply
 * as a summary rather than a list of deviations.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSearchDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSummaryDtoResponse;

public class GetGpsDeviationSummary extends AbstractSyncer<GpsDeviationSearchDtoRequest, GpsDeviationSummaryDtoResponse> {

    private final GpsDeviationSearchDtoRequest request;

    public GetGpsDeviationSummary(GpsDeviationSearchDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_gps_deviation_summary";
    }

    @Override
    protected GpsDeviationSearchDtoRequest getRequestObject() {
        // The caller's search request is returned as is, so filters set on it before the request
        // is built are sent.
        return request;
    }
}
