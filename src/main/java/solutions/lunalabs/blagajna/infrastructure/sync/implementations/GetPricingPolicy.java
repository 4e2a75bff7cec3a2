/*
 * Builds the path for one pricing policy from a string guid, with the reply typed as
 * PricingPolicyDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;

public class GetPricingPolicy extends GetSyncer<PricingPolicyDto> {

    private final String guid;

    public GetPricingPolicy(String guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // The guid is appended as given.
        return "pricing_policy/get_pricing_policy/" + guid;
    }
}
