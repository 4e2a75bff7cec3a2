/*
 * Forwards an integrations request prepared by the caller to the fixed Minimax temeljnice export
 * path and types the reply as an integrations response.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.integrations.IntegrationsDtoRequest;
import solutions.lunalabs.hermes.transport.integrations.IntegrationsDtoResponse;

public class ExportMinimaxTemeljnice extends AbstractSyncer<IntegrationsDtoRequest, IntegrationsDtoResponse> {

    private final IntegrationsDtoRequest request;

    public ExportMinimaxTemeljnice(IntegrationsDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "integrations/export_minimax_temeljnice";
    }

    @Override
    protected IntegrationsDtoRequest getRequestObject() {
        // The caller's request object is returned as is; this class adds only the path.
        return request;
    }
}
