/*
 * A work name with a Long usedTime, listed on balance sheets.
 */
package solutions.lunalabs.hermes.model.project.workorder;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkDiaryUsedTimeDto extends BaseDtoModel {
    private String workName;
    private Long usedTime;
}
