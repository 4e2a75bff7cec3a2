/*
 * Supplies a fixed path with no parameters for the transaction series list, with the reply typed
 * as TransactionSeriesListResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesListResponse;

public class GetTransactionSeries extends GetSyncer<TransactionSeriesListResponse> {

    @Override
    protected String getUrlExtension() {
        return "integrations/transaction_series";
    }
}
