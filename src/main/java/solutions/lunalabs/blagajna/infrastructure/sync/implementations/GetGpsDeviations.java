/*
 * Sends a caller-built GPS deviation search request to the fixed deviations path and types the
 * reply as a search response.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSearchDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSearchDtoResponse;

public class GetGpsDeviations extends AbstractSyncer<GpsDeviationSearchDtoRequest, GpsDeviationSearchDtoResponse> {

    private final GpsDeviationSearchDtoRequest request;

    public GetGpsDeviations(GpsDeviationSearchDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_gps_deviations";
    }

    @Override
    protected GpsDeviationSearchDtoRequest getRequestObject() {
        // The caller's search request is returned as is; the same request type also serves the
        // summary lookup.
        return request;
    }
}
