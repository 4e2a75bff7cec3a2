/*
 * Summarizes one poi by name, city and street with long counts of visits and documents.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.util.UUID;

import lombok.Data;

@Data
public class PoiStopSummaryDto {
    private UUID poiGuid;
    private String poiName;
    private String poiCity;
    private String poiStreet;
    private long visitCount;
    private long documentCount;
}
