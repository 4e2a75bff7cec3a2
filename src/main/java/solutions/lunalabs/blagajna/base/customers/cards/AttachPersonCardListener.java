package solutions.lunalabs.blagajna.base.customers.cards;

import solutions.lunalabs.hermes.model.customer.ActiveCardDto;

/**
 * Told when a card was attached to a person (added) or the dialog changed nothing new (edited).
 */
public class AttachPersonCardListener {

    public void added(ActiveCardDto activeCard) {
    }

    public void edited() {
    }
}
