/*
 * Asks for one page of a native list: its type, search text, filter selections, paging and sort
 * order.
 */
package solutions.lunalabs.hermes.transport.nativelayout;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeSortInfo;

@Data
public class NativeListDataDtoRequest {
    private NativeType nativeType;
    private String searchString;
    /**
     * A list, so several filter selections can go in one request.
     */
    private List<FilterSelection> filters;
    private PageInfo pageInfo;
    private NativeSortInfo sortInfo;
}
