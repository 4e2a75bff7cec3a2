package solutions.lunalabs.hermes.transport.codelist.codelist;

import java.util.List;

import lombok.Data;

/**
 * One response type for every code list; T is the list's item DTO.
 */
@Data
public class CodeListDtoResponse<T> {
    private List<T> items;
}
