/*
 * Wraps a single PartnerDetailsDto as the whole response body.
 */
package solutions.lunalabs.hermes.transport.crm;

import lombok.Data;

import solutions.lunalabs.hermes.model.crm.PartnerDetailsDto;

@Data
public class PartnerDtoResponse {
    private PartnerDetailsDto partnerDetails;
}
