/*
 * A named part of a work order, holding a reduced parent work order, a due date, a description and
 * a finished flag.
 */
package solutions.lunalabs.hermes.model.project.workorder;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.simpledto.WorkOrderSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkSubOrderDto extends BaseDtoModel {
    private String name;
    private WorkOrderSimpleDto workOrder;
    private LocalDate dueDate;
    private String description;
    private Boolean finished;
}
