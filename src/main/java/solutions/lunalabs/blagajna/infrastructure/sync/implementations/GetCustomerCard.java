package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.customer.CardDtoResponse;

/**
 * Fetches the card of one customer, with the customer GUID string appended unchanged as the last
 * path segment.
 */
public class GetCustomerCard extends GetSyncer<CardDtoResponse> {

    private final String customerGuid;

    public GetCustomerCard(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "card/get_customer_card/" + customerGuid;
    }
}
