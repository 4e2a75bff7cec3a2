/*
 * Bundles a partner's full and simple forms with its interaction list.
 */
package solutions.lunalabs.hermes.model.crm;

import java.util.List;

import lombok.Data;

@Data
public class PartnerDetailsDto {
    private PartnerDto partner;
    private PartnerSimpleDto partnerSimple;
    private List<InteractionDto> interactions;
}
