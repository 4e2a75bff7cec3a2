package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

/**
 * Request for retrieving partner POI documents for a date range,
 * with company and POI filters.
 */
@Data
public class PartnerPoiDocumentsDtoRequest {

    /**
     * Nothing here enforces the order of startDate and endDate.
     */
    private LocalDate startDate;

    private LocalDate endDate;

    private UUID companyGuid;

    private UUID poiGuid;

}
