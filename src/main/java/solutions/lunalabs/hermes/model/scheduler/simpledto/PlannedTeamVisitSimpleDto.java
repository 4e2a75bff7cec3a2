/*
 * Reduced team visit with name, start, finish and freeSpace, plus an attendeeSequence that
 * PlannedTeamVisitDto does not have.
 */
package solutions.lunalabs.hermes.model.scheduler.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlannedTeamVisitSimpleDto extends BaseDtoModel {
    private String name;
    private Long start;
    private Long finish;
    private Integer attendeeSequence;
    private Integer freeSpace;
}
