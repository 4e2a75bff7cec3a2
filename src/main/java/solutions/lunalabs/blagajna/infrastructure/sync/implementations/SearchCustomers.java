package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

/**
 * Customers filtered by the search text and, when asked, only the active ones. Filters other than the text go in the query string.
 */
public class SearchCustomers extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<CustomerSimpleDto>> {

    private final String searchString;
    private final PageInfo pageInfo;
    private final Map<String, String> filters = new LinkedHashMap<>();

    public SearchCustomers(String searchString, PageInfo pageInfo) {
        this.searchString = searchString;
        this.pageInfo = pageInfo;
    }

    /**
     * Adds a filter; a null value adds none.
     */
    public SearchCustomers filter(String name, Object value) {
        if (value != null) {
            filters.put(name, value.toString());
        }
        return this;
    }

    @Override
    protected String getUrlExtension() {
        if (filters.isEmpty()) {
            return "customer/search_customers";
        }
        return "customer/search_customers?" + filters.entrySet().stream()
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
