/*
 * Issues one periodic invoice, identified only by the guid at the end of the path. The class does
 * not override getRequestObject, so its Object request type carries nothing from here.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.pos.PeriodicInvoiceDtoResponse;

public class IssuePeriodicInvoice extends AbstractSyncer<Object, PeriodicInvoiceDtoResponse> {

    private final UUID periodicInvoiceGuid;

    public IssuePeriodicInvoice(UUID periodicInvoiceGuid) {
        this.periodicInvoiceGuid = periodicInvoiceGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "periodic_invoice/issue/" + periodicInvoiceGuid;
    }
}
