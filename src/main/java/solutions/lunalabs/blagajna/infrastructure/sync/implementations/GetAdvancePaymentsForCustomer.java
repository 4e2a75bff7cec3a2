package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transaction.TransactionDtoResponse;

/**
 * The advance-payment invoices of a customer or company with what is still left of them.
 */
public class GetAdvancePaymentsForCustomer extends GetSyncer<TransactionDtoResponse> {

    private final String customerGuid;

    public GetAdvancePaymentsForCustomer(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "transaction/get_advance_payments_for_customer/" + customerGuid;
    }
}
