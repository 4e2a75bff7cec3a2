/*
 * Response that wraps a list of transaction series.
 */
package solutions.lunalabs.hermes.transport.integrations;

import java.util.List;

import lombok.Data;

@Data
public class TransactionSeriesListResponse {
    private List<TransactionSeriesDto> series;
}
