/*
 * Transport settings: per-company delay overrides, the instance-wide submission delay in hours,
 * and recommended temperatures as BigDecimal values.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.transport;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class SettingsTransportDto {
    private List<CompanyDeliveryDocumentDelaySettingsDto> companyDeliveryDocumentDelaySettings;
    private Integer deliveryDocumentSubmissionDelayHours;
    private List<BigDecimal> recommendedTemperatures;
}
