/*
 * Wraps a list of per-employee stop summaries; Lombok @Data supplies the accessors and toString.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopSummaryDto;

@Data
public class EmployeeStopAnalyticsDtoResponse {
    private List<EmployeeStopSummaryDto> employees;
}
