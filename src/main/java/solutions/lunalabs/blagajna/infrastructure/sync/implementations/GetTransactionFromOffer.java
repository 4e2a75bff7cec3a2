/*
 * Builds the path for a transaction keyed by an offer's string guid under the offer segment. The
 * reply is typed as TransactionDtoResponse, as in GetTransactionDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transaction.TransactionDtoResponse;

public class GetTransactionFromOffer extends GetSyncer<TransactionDtoResponse> {

    private final String offerGuid;

    public GetTransactionFromOffer(String offerGuid) {
        this.offerGuid = offerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "offer/get_transaction_from_offer/" + offerGuid;
    }
}
