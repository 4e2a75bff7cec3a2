/*
 * Response body listing per-POI stop summaries, with Lombok @Data generating accessors, equality
 * and toString.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.analytics.PoiStopSummaryDto;

@Data
public class PartnerStopDetailsDtoResponse {
    private List<PoiStopSummaryDto> stops;
}
