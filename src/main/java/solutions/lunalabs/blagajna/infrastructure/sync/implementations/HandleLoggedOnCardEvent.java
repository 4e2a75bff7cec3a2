package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.RfidLogDto;

/**
 * Tells the server a card was read; the reply is the log with the card's customer and the subscriptions valid now.
 */
public class HandleLoggedOnCardEvent extends AbstractSyncer<RfidLogDto, RfidLogDto> {

    private final RfidLogDto rfidLog;

    public HandleLoggedOnCardEvent(RfidLogDto rfidLog) {
        this.rfidLog = rfidLog;
    }

    @Override
    protected String getUrlExtension() {
        return "rfid_log/handle_logged_on_card_event";
    }

    @Override
    protected RfidLogDto getRequestObject() {
        return rfidLog;
    }
}
