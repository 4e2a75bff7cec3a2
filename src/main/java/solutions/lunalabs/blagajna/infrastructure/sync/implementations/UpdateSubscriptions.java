/*
 * Builds a CustomerDtoRequest for the customer/update_subscription path from the four values the
 * constructor stores: the subscriptions list, the customer's id as text, a repeat count and a
 * contract id. None of them is checked until getRequestObject runs.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoRequest;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;

/**
 * Saves the subscriptions for the customer; repeatCount asks for that many consecutive copies, and a contract id counts them against that contract.
 */
public class UpdateSubscriptions extends AbstractSyncer<CustomerDtoRequest, CustomerDtoResponse> {

    private final List<SubscriptionDto> subscriptions;
    private final String customerGuid;
    /**
     * This field and the contract id may be null, because they are boxed and object types; both
     * are passed on unchanged.
     */
    private final Integer repeatCount;
    private final UUID subscriptionContractId;

    public UpdateSubscriptions(
            List<SubscriptionDto> subscriptions,
            String customerGuid,
            Integer repeatCount,
            UUID subscriptionContractId
    ) {
        this.subscriptions = subscriptions;
        this.customerGuid = customerGuid;
        this.repeatCount = repeatCount;
        this.subscriptionContractId = subscriptionContractId;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/update_subscription";
    }

    @Override
    protected CustomerDtoRequest getRequestObject() {
        CustomerDtoRequest req = new CustomerDtoRequest();
        // UUID.fromString throws IllegalArgumentException on a malformed id and
        // NullPointerException on null, so a bad customerGuid fails here and not in the
        // constructor.
        req.setCustomerId(UUID.fromString(customerGuid));
        // The list is set as given, not copied.
        req.setSubscriptions(subscriptions);
        req.setRepeatCount(repeatCount);
        req.setSubscriptionContractId(subscriptionContractId);
        return req;
    }
}
