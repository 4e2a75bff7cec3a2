package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.analytics.PartnerPoiDocumentDto;

/**
 * Response with the list of partner POI documents.
 */
@Data
public class PartnerPoiDocumentsDtoResponse {

    /**
     * Has no initializer, so it is null until set.
     */
    private List<PartnerPoiDocumentDto> documents;

}
