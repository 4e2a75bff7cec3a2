/*
 * Searches construction sites with a request the caller builds; this class adds only the
 * construction_site/search_construction_sites path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoRequest;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoResponse;

public class SearchConstructionSites extends AbstractSyncer<ConstructionSiteDtoRequest, ConstructionSiteDtoResponse> {

    /**
     * Kept by reference and returned as is on every call, so changes the caller makes after
     * construction still reach the request.
     */
    private final ConstructionSiteDtoRequest request;

    public SearchConstructionSites(ConstructionSiteDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "construction_site/search_construction_sites";
    }

    @Override
    protected ConstructionSiteDtoRequest getRequestObject() {
        return request;
    }
}
