/*
 * Holds a start date and end date for an analytics query.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;

import lombok.Data;

@Data
public class PartnerStopAnalyticsDtoRequest {
    private LocalDate startDate;
    private LocalDate endDate;
}
