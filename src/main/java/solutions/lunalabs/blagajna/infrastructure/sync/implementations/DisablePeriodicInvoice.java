/*
 * Builds the request path for disabling periodic invoices, either one invoice or a whole series.
 * The path lives in a mutable field that getUrlExtension reads, so one of the two disable methods
 * must be called before the syncer runs.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.pos.PeriodicInvoiceDtoResponse;

public class DisablePeriodicInvoice extends AbstractSyncer<Object, PeriodicInvoiceDtoResponse> {

    /**
     * Null until disableInvoice or disableSeries is called; if both are called, the last call
     * wins.
     */
    private String urlExtension;

    /**
     * Disables one periodic invoice.
     */
    public void disableInvoice(UUID periodicInvoiceGuid) {
        urlExtension = "periodic_invoice/disable_periodic_invoice/" + periodicInvoiceGuid;
    }

    /**
     * Disables every invoice of a series that is not issued yet.
     */
    public void disableSeries(UUID seriesGuid) {
        urlExtension = "periodic_invoice/disable_periodic_invoice_batch/" + seriesGuid;
    }

    @Override
    protected String getUrlExtension() {
        return urlExtension;
    }
}
