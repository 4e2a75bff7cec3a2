package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.library.ElementDto;

/**
 * Library elements filtered by the search text. Filters other than the text go in the query string.
 */
public class SearchElements extends SearchCodeList<ElementDto, SearchElements> {

    public SearchElements(String searchString, PageInfo pageInfo) {
        super("element/search_elements", searchString, pageInfo);
    }
}
