package solutions.lunalabs.hermes.model.base.administration.settings.transport;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;

/**
 * Per-company override of the delivery document submission delay. A null value falls back to
 * the instance setting.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class CompanyDeliveryDocumentDelaySettingsDto {
    private CompanySuperSimpleDto company;
    private Integer deliveryDocumentSubmissionDelayHours;
    private Integer minimumHourOfDay;
}
