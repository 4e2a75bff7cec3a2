/*
 * Posts a PeriodicInvoiceDto, unwrapped, to "periodic_invoice/update_periodic_invoice"; request
 * and reply share that type.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceDto;

public class UpdatePeriodicInvoice extends AbstractSyncer<PeriodicInvoiceDto, PeriodicInvoiceDto> {

    /**
     * Held by reference, so the caller's edits before the request is taken are what gets sent.
     */
    private final PeriodicInvoiceDto periodicInvoice;

    public UpdatePeriodicInvoice(PeriodicInvoiceDto periodicInvoice) {
        this.periodicInvoice = periodicInvoice;
    }

    @Override
    protected String getUrlExtension() {
        return "periodic_invoice/update_periodic_invoice";
    }

    @Override
    protected PeriodicInvoiceDto getRequestObject() {
        return periodicInvoice;
    }
}
