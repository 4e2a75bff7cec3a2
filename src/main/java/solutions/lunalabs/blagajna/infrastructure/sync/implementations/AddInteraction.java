/*
 * Sends one CRM interaction for a partner: the partner's GUID goes in the URL and the interaction
 * is the request body, with PartnerDtoResponse as the reply type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.crm.InteractionDto;
import solutions.lunalabs.hermes.transport.crm.PartnerDtoResponse;

public class AddInteraction extends AbstractSyncer<InteractionDto, PartnerDtoResponse> {

    private final UUID partnerGuid;
    private final InteractionDto interaction;

    public AddInteraction(UUID partnerGuid, InteractionDto interaction) {
        this.partnerGuid = partnerGuid;
        this.interaction = interaction;
    }

    @Override
    protected String getUrlExtension() {
        // The UUID's string form becomes the last path segment.
        return "crm/add_interaction/" + partnerGuid;
    }

    @Override
    protected InteractionDto getRequestObject() {
        return interaction;
    }
}
