/*
 * Sends a pricing policy to the pricing_policy/update_pricing_policy path. The DTO itself is the
 * request body, with no wrapper, and the same type is declared for the reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;

public class UpdatePricingPolicy extends AbstractSyncer<PricingPolicyDto, PricingPolicyDto> {

    private final PricingPolicyDto pricingPolicy;

    public UpdatePricingPolicy(PricingPolicyDto pricingPolicy) {
        this.pricingPolicy = pricingPolicy;
    }

    @Override
    protected String getUrlExtension() {
        return "pricing_policy/update_pricing_policy";
    }

    @Override
    protected PricingPolicyDto getRequestObject() {
        // Returns the constructor's object, not a copy.
        return pricingPolicy;
    }
}
