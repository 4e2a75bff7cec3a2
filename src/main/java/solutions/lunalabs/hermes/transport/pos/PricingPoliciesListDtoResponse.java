/*
 * Wraps a list of pricing policies in one object; Lombok @Data generates its accessors.
 */
package solutions.lunalabs.hermes.transport.pos;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;

@Data
public class PricingPoliciesListDtoResponse {

    private List<PricingPolicyDto> pricingPolicies;
}
