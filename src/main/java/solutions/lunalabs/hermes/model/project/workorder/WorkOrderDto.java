/*
 * A work order with a code and name, the project and company it belongs to, a due date, a
 * description and a finished flag.
 */
package solutions.lunalabs.hermes.model.project.workorder;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkOrderDto extends BaseDtoModel {
    private String code;
    private String name;
    private ProjectSimpleDto project;
    private CompanySuperSimpleDto company;
    /**
     * A LocalDate only, so no due time is kept.
     */
    private LocalDate dueDate;
    private String description;
    private Boolean finished;
}
