/*
 * A customer membership: identification, product name, start and finish as Longs, and the
 * customer's guid.
 */
package solutions.lunalabs.hermes.model.customer;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class MembershipDto extends BaseDtoModel {
    private String identification;
    private String productName;
    private Long start;
    private Long finish;
    private UUID customerGuid;
}
