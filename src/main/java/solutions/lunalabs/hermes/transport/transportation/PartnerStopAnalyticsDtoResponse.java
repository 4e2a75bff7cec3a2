/*
 * Response body holding per-partner stop summaries; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.analytics.PartnerStopSummaryDto;

@Data
public class PartnerStopAnalyticsDtoResponse {
    private List<PartnerStopSummaryDto> partners;
}
