/*
 * A named construction site with an address string, the reduced project it belongs to, a start
 * date and an active flag.
 */
package solutions.lunalabs.hermes.model.project.constructionsite;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class ConstructionSiteDto extends BaseDtoModel {
    private String name;
    private String address;
    private ProjectSimpleDto project;
    private LocalDate startDate;
    private Boolean active;
}
