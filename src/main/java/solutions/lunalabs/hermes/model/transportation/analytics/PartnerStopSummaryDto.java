/*
 * Pairs a company and its VAT number with long counts of its stops and documents.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.util.UUID;

import lombok.Data;

@Data
public class PartnerStopSummaryDto {
    private UUID companyGuid;
    private String companyName;
    private String vatNo;
    private long stopCount;
    private long documentCount;
}
