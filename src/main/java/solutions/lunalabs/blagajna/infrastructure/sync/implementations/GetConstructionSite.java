package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoResponse;

/**
 * Fetches one construction site by UUID, with the UUID's hyphenated toString form appended as the
 * last segment of the path.
 */
public class GetConstructionSite extends GetSyncer<ConstructionSiteDtoResponse> {

    private final UUID guid;

    public GetConstructionSite(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "construction_site/get_construction_site/" + guid;
    }
}
