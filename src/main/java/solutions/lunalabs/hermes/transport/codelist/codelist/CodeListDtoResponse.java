package solutions.lunalabs.hermes.transport.codelist.codelist;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;

/**
 * One response type for every code list; T is the list's item DTO.
 */
@Data
public class CodeListDtoResponse<T> {
    private List<T> items;
    private PageInfo pageInfo;
}
