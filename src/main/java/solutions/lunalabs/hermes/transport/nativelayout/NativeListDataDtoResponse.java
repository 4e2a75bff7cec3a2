/*
 * Returns one page of native list rows with the PageInfo for that page.
 */
package solutions.lunalabs.hermes.transport.nativelayout;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListRow;

@Data
public class NativeListDataDtoResponse {
    private List<NativeListRow> rows;
    private PageInfo pageInfo;
}
