package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.customer.Customer360DtoResponse;

/**
 * Fetches the reverse row entries section of one customer's 360 view, with the customer UUID's
 * string form as the last path segment.
 */
public class GetCustomer360ReverseRowEntries extends GetSyncer<Customer360DtoResponse> {

    private final UUID customerGuid;

    public GetCustomer360ReverseRowEntries(UUID customerGuid) {
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/get_customer_360_reverse_row_entries/" + customerGuid;
    }
}
