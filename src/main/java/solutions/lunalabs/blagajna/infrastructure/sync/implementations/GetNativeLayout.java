/*
 * Builds the path for fetching a native layout keyed by a linked entity type and a screen type;
 * the reply is typed as GenericDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.enums.LinkedEntityType;
import solutions.lunalabs.hermes.enums.ScreenType;
import solutions.lunalabs.hermes.transport.generic.GenericDtoResponse;

public class GetNativeLayout extends GetSyncer<GenericDtoResponse> {

    private final LinkedEntityType entityType;
    private final ScreenType screenType;

    public GetNativeLayout(LinkedEntityType entityType, ScreenType screenType) {
        this.entityType = entityType;
        this.screenType = screenType;
    }

    @Override
    protected String getUrlExtension() {
        // Both values are appended through their string form, in entity-then-screen order, so a
        // null argument puts the text "null" into that segment.
        return "native/get_native_layout/" + entityType + "/" + screenType;
    }
}
