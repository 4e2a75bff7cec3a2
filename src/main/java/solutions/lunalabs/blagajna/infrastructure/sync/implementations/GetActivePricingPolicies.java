/*
 * Fetches the currently active pricing policies with a GET call that needs no parameters, so the
 * class has no fields or constructor of its own.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.pos.PricingPoliciesListDtoResponse;

public class GetActivePricingPolicies extends GetSyncer<PricingPoliciesListDtoResponse> {

    @Override
    protected String getUrlExtension() {
        return "pricing_policy/get_active_pricing_policies";
    }
}
