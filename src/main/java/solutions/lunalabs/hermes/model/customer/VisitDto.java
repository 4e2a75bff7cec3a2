/*
 * Describes one visit and the customer and subscription it belongs to, each named both by guid and
 * by a readable name or type, plus its location and times.
 */
package solutions.lunalabs.hermes.model.customer;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class VisitDto extends BaseDtoModel {
    private UUID customerGuid;
    private String customerName;
    private UUID subscriptionGuid;
    private String subscriptionType;
    private String location;
    private Long visitTime;
    private Long visitEnded;
}
