/*
 * Layout of a native list: its columns, filters, right-click entry ids, and whether rows may be
 * edited or added.
 */
package solutions.lunalabs.hermes.model.nativelayout.list;

import java.util.List;

import lombok.Data;

@Data
public class NativeListLayout {
    private List<NativeColumn> columns;
    private List<NativeFilter> filters;
    private List<String> rcIds;
    private boolean editableRows;
    private boolean addableRows;
}
