package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.QuotationDto;

/**
 * Stored quotations, newest first, filtered by number or customer.
 */
public class SearchQuotations extends SearchCodeList<QuotationDto, SearchQuotations> {

    public SearchQuotations(String searchString, PageInfo pageInfo) {
        super("quotation/search_quotations", searchString, pageInfo);
    }
}
