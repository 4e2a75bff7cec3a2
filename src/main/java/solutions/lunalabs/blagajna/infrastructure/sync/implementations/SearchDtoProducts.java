package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.simpledto.ProductSimpleDto;

/**
 * Products by name, filtered by the search text. Filters other than the text go in the query string.
 */
public class SearchDtoProducts extends SearchCodeList<ProductSimpleDto, SearchDtoProducts> {

    public SearchDtoProducts(String searchString, PageInfo pageInfo) {
        super("product/search_dto_products", searchString, pageInfo);
    }
}
