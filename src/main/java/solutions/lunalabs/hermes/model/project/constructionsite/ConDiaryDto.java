/*
 * One dated diary entry for a construction site, with weather and description texts and a finished
 * flag.
 */
package solutions.lunalabs.hermes.model.project.constructionsite;

import java.time.LocalDate;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.simpledto.ConstructionSiteSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class ConDiaryDto extends BaseDtoModel {
    private ConstructionSiteSimpleDto constructionSite;
    /**
     * Held as a LocalDate, with no time of day.
     */
    private LocalDate date;
    private String weather;
    private String description;
    private Boolean finished;
}
