/*
 * A project with a code, name, company summary, start and end dates, description and an active
 * flag.
 */
package solutions.lunalabs.hermes.model.project;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class ProjectDto extends BaseDtoModel {
    private String code;
    private String name;
    private CompanySuperSimpleDto company;
    /**
     * LocalDate values, with no time of day or time zone.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    private String description;
    private Boolean active;
}
