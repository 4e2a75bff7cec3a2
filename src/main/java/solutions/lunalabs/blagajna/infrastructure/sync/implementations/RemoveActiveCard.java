/*
 * Removes a person's active card through DeleteSyncer and expects a CardDtoResponse. The person's
 * UUID ends the path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.customer.CardDtoResponse;

/**
 * Removes the active card of a customer or an employee.
 */
public class RemoveActiveCard extends DeleteSyncer<CardDtoResponse> {

    private final UUID personGuid;

    public RemoveActiveCard(UUID personGuid) {
        this.personGuid = personGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The guid is joined as text, so a null guid would become /null.
        return "card/remove_active_card/" + personGuid;
    }
}
