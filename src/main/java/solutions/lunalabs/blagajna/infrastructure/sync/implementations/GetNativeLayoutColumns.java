package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListLayout;

/**
 * Every column a list of the type can show, for the layout editor.
 */
public class GetNativeLayoutColumns extends GetSyncer<NativeListLayout> {

    private final NativeType nativeType;

    public GetNativeLayoutColumns(NativeType nativeType) {
        this.nativeType = nativeType;
    }

    @Override
    protected String getUrlExtension() {
        return "native/get_native_layout_columns/" + nativeType;
    }
}
