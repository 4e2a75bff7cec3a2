package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

/**
 * Products sold at the POS, as full products, filtered by the search text. Filters other than the text go in the query string.
 */
public class SearchPosProducts extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<ProductDto>> {

    private final String searchString;
    private final PageInfo pageInfo;
    private final Map<String, String> filters = new LinkedHashMap<>();

    public SearchPosProducts(String searchString, PageInfo pageInfo) {
        this.searchString = searchString;
        this.pageInfo = pageInfo;
    }

    /**
     * Adds a filter; a null value adds none.
     */
    public SearchPosProducts filter(String name, Object value) {
        if (value != null) {
            filters.put(name, value.toString());
        }
        return this;
    }

    @Override
    protected String getUrlExtension() {
        if (filters.isEmpty()) {
            return "product/search_pos_products";
        }
        return "product/search_pos_products?" + filters.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    @Override
    protected CodeListDtoRequest getRequestObject() {
        CodeListDtoRequest req = new CodeListDtoRequest();
        req.setSearchString(searchString);
        req.setPageInfo(pageInfo);
        return req;
    }
}
