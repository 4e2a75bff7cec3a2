/*
 * Part of the replacement server (stubs/): search text and paging of lists, as every search URL
 * applies them.
 */
package stubserver;

import java.util.List;
import java.util.Objects;

import solutions.lunalabs.hermes.model.base.PageInfo;

final class Lists {

    private Lists() {
    }

    /**
     * Whether any of the texts contains the search text, ignoring case; an empty search matches
     * everything.
     */
    static boolean matches(String search, Object... texts) {
        if (search == null || search.isBlank()) {
            return true;
        }
        String needle = search.trim().toLowerCase();
        for (Object text : texts) {
            if (text != null && Objects.toString(text).toLowerCase().contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rows of the requested page (all rows without paging); records the total in pageInfo.
     */
    static <T> List<T> page(List<T> rows, PageInfo pageInfo) {
        if (pageInfo == null) {
            return rows;
        }
        pageInfo.setTotalElements((long) rows.size());
        int from = Math.min(rows.size(), (pageInfo.getPageNumber() - 1) * pageInfo.getElementsPerPage());
        int to = Math.min(rows.size(), from + pageInfo.getElementsPerPage());
        return rows.subList(from, to);
    }
}
