/*
 * One visit as seen for a single customer: name, comment, start and finish, the attended and
 * missingUnjustified flags and the customer's UUID.
 */
package solutions.lunalabs.hermes.model.scheduler.simpledto;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlannedVisitSimpleDto extends BaseDtoModel {
    private String name;
    private String comment;
    private Long start;
    private Long finish;
    private Boolean attended;
    private Boolean missingUnjustified;
    private UUID customerGuid;
}
