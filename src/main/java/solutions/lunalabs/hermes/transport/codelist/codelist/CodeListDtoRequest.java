package solutions.lunalabs.hermes.transport.codelist.codelist;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;

/**
 * Filters for a code list search; the list itself is named in the URL.
 */
@Data
public class CodeListDtoRequest {
    private String searchString;
    private PageInfo pageInfo;
    private Boolean active;
}
