package solutions.lunalabs.blagajna.cardreader;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SaveRfidLogCanceledEvent;
import solutions.lunalabs.hermes.model.base.RfidLogDto;

public class RfidUtil {

    /**
     * Stores on the server that the card-reader event of this log was cancelled. Runs in the
     * background; a failure is shown by the syncer.
     */
    public static void saveRfidLogCanceledEvent(RfidLogDto rfidLog) {
        SaveRfidLogCanceledEvent save = new SaveRfidLogCanceledEvent(rfidLog);
        save.setShowLoader(false);
        save.asyncWithHandler();
    }
}
