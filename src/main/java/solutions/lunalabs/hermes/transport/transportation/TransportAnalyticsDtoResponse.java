/*
 * Carries the analytics result as a single list of DocumentsPerDate entries.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.analytics.DocumentsPerDate;

@Data
public class TransportAnalyticsDtoResponse {
    private List<DocumentsPerDate> selectedDates;
}
