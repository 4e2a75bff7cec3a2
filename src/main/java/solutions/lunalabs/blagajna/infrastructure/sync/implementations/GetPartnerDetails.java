/*
 * Builds the path for one partner's details from its UUID, with the reply typed as
 * PartnerDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.crm.PartnerDtoResponse;

public class GetPartnerDetails extends GetSyncer<PartnerDtoResponse> {

    private final UUID partnerGuid;

    public GetPartnerDetails(UUID partnerGuid) {
        this.partnerGuid = partnerGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The UUID is appended in its standard hyphenated text form.
        return "crm/get_partner_details/" + partnerGuid;
    }
}
