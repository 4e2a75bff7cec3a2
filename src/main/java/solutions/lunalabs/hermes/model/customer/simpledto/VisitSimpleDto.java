/*
 * Lighter visit record that keeps only the location, the start and end times and the customer's
 * guid, with no names or subscription.
 */
package solutions.lunalabs.hermes.model.customer.simpledto;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class VisitSimpleDto extends BaseDtoModel {
    private String location;
    private Long visitTime;
    private Long visitEnded;
    private UUID customerGuid;
}
