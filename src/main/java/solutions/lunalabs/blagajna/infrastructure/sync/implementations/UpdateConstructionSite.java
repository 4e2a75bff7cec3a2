/*
 * Posts a ConstructionSiteDto, unwrapped, to "construction_site/update_construction_site", with
 * the reply typed as ConstructionSiteDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoResponse;

public class UpdateConstructionSite extends AbstractSyncer<ConstructionSiteDto, ConstructionSiteDtoResponse> {

    /**
     * Kept by reference and returned as the body, so edits the caller makes before the request is
     * taken are included.
     */
    private final ConstructionSiteDto constructionSite;

    public UpdateConstructionSite(ConstructionSiteDto constructionSite) {
        this.constructionSite = constructionSite;
    }

    @Override
    protected String getUrlExtension() {
        return "construction_site/update_construction_site";
    }

    @Override
    protected ConstructionSiteDto getRequestObject() {
        return constructionSite;
    }
}
