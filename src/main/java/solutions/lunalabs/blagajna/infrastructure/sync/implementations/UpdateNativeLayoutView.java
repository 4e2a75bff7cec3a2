/*
 * Posts a ready-made NativeLayoutViewDtoRequest to "native/update_native_layout_view" and types
 * the reply as NativeListLayout, a layout rather than a response wrapper.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListLayout;
import solutions.lunalabs.hermes.transport.nativelayout.NativeLayoutViewDtoRequest;

public class UpdateNativeLayoutView extends AbstractSyncer<NativeLayoutViewDtoRequest, NativeListLayout> {

    private final NativeLayoutViewDtoRequest request;

    public UpdateNativeLayoutView(NativeLayoutViewDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "native/update_native_layout_view";
    }

    /**
     * The caller builds the whole request, and nothing is added here.
     */
    @Override
    protected NativeLayoutViewDtoRequest getRequestObject() {
        return request;
    }
}
