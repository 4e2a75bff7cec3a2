package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

/**
 * Fetches one customer as a DTO, with its GUID string appended unchanged as the last path segment.
 */
public class GetCustomerDto extends GetSyncer<CustomerDtoResponse> {

    private final String guid;

    public GetCustomerDto(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/get_customer_dto/" + guid;
    }
}
