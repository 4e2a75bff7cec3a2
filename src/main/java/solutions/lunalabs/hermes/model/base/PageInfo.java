package solutions.lunalabs.hermes.model.base;

import lombok.Data;

/**
 * Paging of a list request. Page numbers start at 1.
 */
@Data
public class PageInfo {
    private int pageNumber = 1;
    private int elementsPerPage = 50;

    public static PageInfo firstPage(int elementsPerPage) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setElementsPerPage(elementsPerPage);
        return pageInfo;
    }
}
