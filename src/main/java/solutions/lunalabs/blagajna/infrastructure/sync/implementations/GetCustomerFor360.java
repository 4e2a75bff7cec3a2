package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.customer.Customer360DtoResponse;

/**
 * Fetches the base customer data for the 360 view, with the customer UUID's string form as the
 * last path segment.
 */
public class GetCustomerFor360 extends GetSyncer<Customer360DtoResponse> {

    private final UUID customerGuid;

    public GetCustomerFor360(UUID customerGuid) {
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/get_customer_for_360/" + customerGuid;
    }
}
