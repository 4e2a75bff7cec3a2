/*
 * Lombok data response body that wraps a single KPI value.
 */
package solutions.lunalabs.hermes.transport.home;

import lombok.Data;

import solutions.lunalabs.hermes.model.home.KpiDto;

@Data
public class KpiDtoResponse {
    private KpiDto kpi;
}
