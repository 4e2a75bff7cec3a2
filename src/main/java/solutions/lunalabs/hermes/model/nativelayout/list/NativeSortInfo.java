/*
 * Sort order of a native list by one field, ascending when the flag is true.
 */
package solutions.lunalabs.hermes.model.nativelayout.list;

import lombok.Data;

@Data
public class NativeSortInfo {
    private String nativeField;
    private boolean ascending;
}
