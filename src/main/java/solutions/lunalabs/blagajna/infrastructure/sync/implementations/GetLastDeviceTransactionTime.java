package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transaction.TransactionDtoResponse;

/**
 * The issue time of the last transaction of this device (null when there is none).
 */
public class GetLastDeviceTransactionTime extends GetSyncer<TransactionDtoResponse> {

    @Override
    protected String getUrlExtension() {
        return "transaction/get_last_device_transaction_time";
    }
}
