/*
 * Builds the path for one subscription from a string guid, with the reply typed as
 * SubscriptionSimpleDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;

public class GetSubscription extends GetSyncer<SubscriptionSimpleDto> {

    private final String guid;

    public GetSubscription(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The guid is appended as given.
        return "customer/get_subscription/" + guid;
    }
}
