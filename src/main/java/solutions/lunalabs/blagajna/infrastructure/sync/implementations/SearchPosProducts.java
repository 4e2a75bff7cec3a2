package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.ProductDto;

/**
 * Products sold at the POS, as full products, filtered by the search text. Filters other than the text go in the query string.
 */
public class SearchPosProducts extends SearchCodeList<ProductDto, SearchPosProducts> {

    public SearchPosProducts(String searchString, PageInfo pageInfo) {
        super("product/search_pos_products", searchString, pageInfo);
    }
}
