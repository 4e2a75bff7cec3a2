/*
 * Builds the path for fetching the list layout of one native type, with the reply typed as
 * NativeListLayout.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListLayout;

public class GetNativeListLayout extends GetSyncer<NativeListLayout> {

    private final NativeType nativeType;

    public GetNativeListLayout(NativeType nativeType) {
        this.nativeType = nativeType;
    }

    @Override
    protected String getUrlExtension() {
        // The type is the last path segment, so a null type gives the segment "null".
        return "native/get_native_list_layout/" + nativeType;
    }
}
