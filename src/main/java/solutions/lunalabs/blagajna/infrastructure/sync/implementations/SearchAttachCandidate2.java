/*
 * Looks up planned-route candidates that a delivery document can be attached to, passing both
 * inputs in the URL rather than in a request object.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;

public class SearchAttachCandidate2 extends GetSyncer<PlannedRouteDtoResponse> {

    private final UUID deliveryDocumentGuid;
    private final boolean includeStartedRoutesFromTemplate;

    public SearchAttachCandidate2(UUID deliveryDocumentGuid, boolean includeStartedRoutesFromTemplate) {
        this.deliveryDocumentGuid = deliveryDocumentGuid;
        this.includeStartedRoutesFromTemplate = includeStartedRoutesFromTemplate;
    }

    @Override
    protected String getUrlExtension() {
        // String concatenation renders the flag as true or false, e.g.
        // "...?includeStartedRoutesFromTemplate=false", and a null guid as the text null.
        return "route_stop/search_attach_candidate/" + deliveryDocumentGuid
                + "?includeStartedRoutesFromTemplate=" + includeStartedRoutesFromTemplate;
    }
}
