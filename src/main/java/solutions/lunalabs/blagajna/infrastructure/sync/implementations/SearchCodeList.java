package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;

/**
 * A search of one list by its text and page; filters other than the text go in the query string.
 * S is the search class itself, so that filter can be chained on it.
 */
public abstract class SearchCodeList<T, S extends SearchCodeList<T, S>> extends AbstractSyncer<CodeListDtoRequest, CodeListDtoResponse<T>> {

    private final String url;
    private final String searchString;
    private final PageInfo pageInfo;
    private final Map<String, String> filters = new LinkedHashMap<>();

    protected SearchCodeList(String url, String searchString, PageInfo pageInfo) {
        this.url = url;
        this.searchString = searchString;
        this.pageInfo = pageInfo;
    }

    /**
     * Adds a filter; a null value adds none.
     */
    @SuppressWarnings("unchecked")
    public S filter(String name, Object value) {
        if (value != null) {
            filters.put(name, value.toString());
        }
        return (S) this;
    }

    @Override
    protected String getUrlExtension() {
        if (filters.isEmpty()) {
            return url;
        }
        return url + "?" + filters.entrySet().stream()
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
