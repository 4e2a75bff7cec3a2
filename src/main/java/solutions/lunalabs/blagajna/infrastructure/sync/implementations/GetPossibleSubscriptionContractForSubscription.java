/*
 * Builds a CustomerDtoRequest naming the customer, the subscription type and the start, for a
 * fixed path. These three fields are the only ones this class sets on the request.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoRequest;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

/**
 * The customer's subscription contracts that a new subscription of the given type, starting at start, could be counted against.
 */
public class GetPossibleSubscriptionContractForSubscription extends AbstractSyncer<CustomerDtoRequest, CustomerDtoResponse> {

    private final String subscriptionType;
    private final UUID customerGuid;
    /**
     * start is a boxed Long and passes into setSubscriptionStart unchanged, so a null is carried
     * through rather than rejected.
     */
    private final Long start;

    public GetPossibleSubscriptionContractForSubscription(String subscriptionType, UUID customerGuid, Long start) {
        this.subscriptionType = subscriptionType;
        this.customerGuid = customerGuid;
        this.start = start;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/get_possible_contracts_for_subscription";
    }

    @Override
    protected CustomerDtoRequest getRequestObject() {
        CustomerDtoRequest req = new CustomerDtoRequest();
        // The customer guid goes into the field named customerId; the value is the UUID passed to
        // the constructor.
        req.setCustomerId(customerGuid);
        req.setSubscriptionType(subscriptionType);
        req.setSubscriptionStart(start);
        return req;
    }
}
