/*
 * Posts the quotation DTO unwrapped to the quotation/update_quotation path and declares the same
 * QuotationDto type for the reply.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.pos.QuotationDto;

/**
 * Stores a quotation; a new one gets its number from the server.
 */
public class UpdateQuotation extends AbstractSyncer<QuotationDto, QuotationDto> {

    private final QuotationDto quotation;

    public UpdateQuotation(QuotationDto quotation) {
        this.quotation = quotation;
    }

    @Override
    protected String getUrlExtension() {
        return "quotation/update_quotation";
    }

    @Override
    protected QuotationDto getRequestObject() {
        // Returns the stored quotation itself; nothing here fills in its number.
        return quotation;
    }
}
