/*
 * Reduced product with a name and subscriptionType, used in
 * PlannedTeamVisitDto.productsAvailableToSignup.
 */
package solutions.lunalabs.hermes.model.pos.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProductSimpleDto extends BaseDtoModel {
    private String name;
    private String subscriptionType;
}
