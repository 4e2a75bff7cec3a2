/*
 * Sends an ActiveCardDto as the body to a path ending in the customer's guid, and types the reply
 * as CardDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.transport.customer.CardDtoResponse;

/**
 * Gives the customer the card, replacing the one the customer had.
 */
public class UpdateActiveCard extends AbstractSyncer<ActiveCardDto, CardDtoResponse> {

    private final UUID customerGuid;
    private final ActiveCardDto card;

    public UpdateActiveCard(UUID customerGuid, ActiveCardDto card) {
        this.customerGuid = customerGuid;
        this.card = card;
    }

    @Override
    protected String getUrlExtension() {
        // UUID.toString gives the 36-character hyphenated form, and that text becomes the last
        // path segment.
        return "card/update_active_card/" + customerGuid;
    }

    @Override
    protected ActiveCardDto getRequestObject() {
        // The caller's card object is the body itself, with no wrapper built around it.
        return card;
    }
}
