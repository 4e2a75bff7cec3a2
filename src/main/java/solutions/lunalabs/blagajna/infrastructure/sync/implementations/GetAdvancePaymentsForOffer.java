/*
 * Fetches the advance payments tied to one offer, with the offer GUID string as the last path
 * segment; for example, "abc" gives "offer/get_advance_payments_for_offer/abc".
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transaction.TransactionDtoResponse;

public class GetAdvancePaymentsForOffer extends GetSyncer<TransactionDtoResponse> {

    private final String offerGuid;

    public GetAdvancePaymentsForOffer(String offerGuid) {
        this.offerGuid = offerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "offer/get_advance_payments_for_offer/" + offerGuid;
    }
}
