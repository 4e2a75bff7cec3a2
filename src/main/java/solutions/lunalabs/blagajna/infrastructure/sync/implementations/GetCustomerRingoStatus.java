/*
 * Queries a customer's Ringo status. The customer GUID travels as a query parameter, and
 * getRequestType is overridden to GET. getRequestObject still returns a new, empty customer
 * request with no fields set.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.HttpMethod;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoRequest;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

public class GetCustomerRingoStatus extends AbstractSyncer<CustomerDtoRequest, CustomerDtoResponse> {

    private final UUID customerGuid;

    public GetCustomerRingoStatus(UUID customerGuid) {
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        // For a GUID g, the path ends "get_customer_ringo_status?customerId=g". A null GUID
        // appears as the text null.
        return "ringo_member/get_customer_ringo_status?customerId=" + customerGuid;
    }

    @Override
    protected HttpMethod getRequestType() {
        return HttpMethod.GET;
    }

    @Override
    protected CustomerDtoRequest getRequestObject() {
        return new CustomerDtoRequest();
    }
}
