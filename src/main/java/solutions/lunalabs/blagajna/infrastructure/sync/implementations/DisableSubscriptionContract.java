/*
 * Targets one subscription contract by putting its GUID in the path and sends an empty
 * SubscriptionContractDto as the body, so the path alone identifies the contract.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;

/**
 * Ends the subscription contract now.
 */
public class DisableSubscriptionContract extends AbstractSyncer<SubscriptionContractDto, SubscriptionContractDto> {

    private final String guid;

    public DisableSubscriptionContract(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The GUID string is appended as is; a null GUID would give the segment "null".
        return "customer/disable_subscription_contract/" + guid;
    }

    @Override
    protected SubscriptionContractDto getRequestObject() {
        // A fresh, empty DTO, so no contract fields are carried in the body.
        return new SubscriptionContractDto();
    }
}
