/*
 * Sends a subscription contract to the customer/update_subscription_contract path, with the DTO as
 * the request and the same type declared for the reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;

public class UpdateSubscriptionContract extends AbstractSyncer<SubscriptionContractDto, SubscriptionContractDto> {

    private final SubscriptionContractDto subscriptionContract;

    public UpdateSubscriptionContract(SubscriptionContractDto subscriptionContract) {
        this.subscriptionContract = subscriptionContract;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/update_subscription_contract";
    }

    @Override
    protected SubscriptionContractDto getRequestObject() {
        // Returned as stored, because the constructor keeps the caller's reference rather than a
        // copy.
        return subscriptionContract;
    }
}
