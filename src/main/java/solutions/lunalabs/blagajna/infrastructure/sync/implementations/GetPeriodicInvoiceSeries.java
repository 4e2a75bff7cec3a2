/*
 * Builds the path for one periodic invoice series from its guid string, with the reply typed as
 * PeriodicInvoiceDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.pos.PeriodicInvoiceDtoResponse;

public class GetPeriodicInvoiceSeries extends GetSyncer<PeriodicInvoiceDtoResponse> {

    private final String seriesGuid;

    public GetPeriodicInvoiceSeries(String seriesGuid) {
        this.seriesGuid = seriesGuid;
    }

    @Override
    protected String getUrlExtension() {
        // The string guid is appended unchanged, with no format check.
        return "periodic_invoice/get_periodic_invoice_series/" + seriesGuid;
    }
}
