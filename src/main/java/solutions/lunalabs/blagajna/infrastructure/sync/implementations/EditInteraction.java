/*
 * Sends an edited CRM interaction to a fixed edit endpoint, passing the caller's InteractionDto
 * through unchanged as the body, with the reply typed as a partner response.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.crm.InteractionDto;
import solutions.lunalabs.hermes.transport.crm.PartnerDtoResponse;

public class EditInteraction extends AbstractSyncer<InteractionDto, PartnerDtoResponse> {

    private final InteractionDto interaction;

    public EditInteraction(InteractionDto interaction) {
        this.interaction = interaction;
    }

    @Override
    protected String getUrlExtension() {
        return "crm/edit_interaction";
    }

    @Override
    protected InteractionDto getRequestObject() {
        // Returns the same instance given to the constructor, so changes the caller makes before
        // the request is built are included.
        return interaction;
    }
}
