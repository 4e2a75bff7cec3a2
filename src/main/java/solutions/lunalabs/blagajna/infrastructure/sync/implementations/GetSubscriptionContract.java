/*
 * Builds the path for one subscription contract from a string guid, with the reply typed as
 * SubscriptionContractDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;

public class GetSubscriptionContract extends GetSyncer<SubscriptionContractDto> {

    private final String guid;

    public GetSubscriptionContract(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The guid is appended as given.
        return "customer/get_subscription_contract/" + guid;
    }
}
