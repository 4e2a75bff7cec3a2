package solutions.lunalabs.hermes.model.base;

import lombok.Data;

/**
 * Paging of a list request and its reply. Page numbers start at 1.
 */
@Data
public class PageInfo {
    private int pageNumber = 1;
    private int elementsPerPage = 50;
    /** The number of rows of all pages, as the server counted them. */
    private Long totalElements;

    public static PageInfo firstPage(int elementsPerPage) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setElementsPerPage(elementsPerPage);
        return pageInfo;
    }
}
