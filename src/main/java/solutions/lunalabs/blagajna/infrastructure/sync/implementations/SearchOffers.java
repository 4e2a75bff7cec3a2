package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.offer.simpledto.OfferSimpleDto;

/**
 * Offers filtered by the search text and, when given, their statuses. Filters other than the text go in the query string.
 */
public class SearchOffers extends SearchCodeList<OfferSimpleDto, SearchOffers> {

    public SearchOffers(String searchString, PageInfo pageInfo) {
        super("offer/search_offers", searchString, pageInfo);
    }
}
