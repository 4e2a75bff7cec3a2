/*
 * Pairs a customer's name with a reason text; inherited BaseDtoModel fields take part in equals
 * and hashCode.
 */
package solutions.lunalabs.hermes.model.customer.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomerWithoutPreconditionDto extends BaseDtoModel {
    private String customerName;
    private String reason;
}
