package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.RfidLogDto;

/**
 * Stores the log of a card-reader event that the user cancelled; the server replies with the
 * stored log.
 */
public class SaveRfidLogCanceledEvent extends AbstractSyncer<RfidLogDto, RfidLogDto> {

    private final RfidLogDto rfidLog;

    public SaveRfidLogCanceledEvent(RfidLogDto rfidLog) {
        this.rfidLog = rfidLog;
    }

    @Override
    protected String getUrlExtension() {
        return "rfid_log/save_rfid_log_canceled_event";
    }

    @Override
    protected RfidLogDto getRequestObject() {
        return rfidLog;
    }
}
