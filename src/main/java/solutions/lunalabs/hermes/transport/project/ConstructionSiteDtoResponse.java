/*
 * Carries one construction site, a list of sites and the paging info for the list; the fields are
 * independent, so any of them may be null.
 */
package solutions.lunalabs.hermes.transport.project;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;

@Data
public class ConstructionSiteDtoResponse {
    private ConstructionSiteDto constructionSite;
    private List<ConstructionSiteDto> constructionSites;
    private PageInfo pageInfo;
}
