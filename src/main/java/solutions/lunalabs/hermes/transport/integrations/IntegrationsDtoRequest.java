/*
 * Lombok data request that filters by a service-end date range, negative sums and transaction
 * series.
 */
package solutions.lunalabs.hermes.transport.integrations;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class IntegrationsDtoRequest {
    private LocalDate serviceEndStart;
    private LocalDate serviceEndEnd;
    private Boolean negativeSumsOnly;
    private List<TransactionSeriesFilter> seriesFilter;
}
