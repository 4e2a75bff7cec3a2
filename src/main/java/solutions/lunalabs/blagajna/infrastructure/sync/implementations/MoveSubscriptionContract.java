/*
 * Sends a caller-built SubscriptionContractDto to a fixed customer path and expects a
 * SubscriptionContractDto back.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;

/**
 * Moves the contract so that it starts at the given start, keeping its length.
 */
public class MoveSubscriptionContract extends AbstractSyncer<SubscriptionContractDto, SubscriptionContractDto> {

    private final SubscriptionContractDto subscriptionContract;

    public MoveSubscriptionContract(SubscriptionContractDto subscriptionContract) {
        this.subscriptionContract = subscriptionContract;
    }

    @Override
    protected String getUrlExtension() {
        return "customer/move_subscription_contract";
    }

    @Override
    protected SubscriptionContractDto getRequestObject() {
        // Returns the stored reference itself, so any edits the caller makes after construction
        // are part of what gets sent.
        return subscriptionContract;
    }
}
