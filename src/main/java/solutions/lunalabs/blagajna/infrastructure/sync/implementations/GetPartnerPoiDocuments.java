/*
 * Asks for the documents of a partner POI within a date range. The constructor stores the range,
 * the company and the POI, and getRequestObject copies all four into a
 * PartnerPoiDocumentsDtoRequest for a fixed path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.time.LocalDate;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.transportation.PartnerPoiDocumentsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PartnerPoiDocumentsDtoResponse;

public class GetPartnerPoiDocuments extends AbstractSyncer<PartnerPoiDocumentsDtoRequest, PartnerPoiDocumentsDtoResponse> {

    /**
     * Nothing here checks that startDate is not after endDate or that either is non-null, so the
     * range reaches the request exactly as passed in.
     */
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final UUID companyGuid;
    private final UUID poiGuid;

    public GetPartnerPoiDocuments(LocalDate startDate, LocalDate endDate, UUID companyGuid, UUID poiGuid) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.companyGuid = companyGuid;
        this.poiGuid = poiGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "transport_analytics/get_partner_poi_documents";
    }

    /**
     * A new request object is built on each call from the four stored fields.
     */
    @Override
    protected PartnerPoiDocumentsDtoRequest getRequestObject() {
        PartnerPoiDocumentsDtoRequest req = new PartnerPoiDocumentsDtoRequest();
        req.setStartDate(startDate);
        req.setEndDate(endDate);
        req.setCompanyGuid(companyGuid);
        req.setPoiGuid(poiGuid);
        return req;
    }
}
