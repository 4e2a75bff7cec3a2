/*
 * Pairs a native list filter with the value chosen for it.
 */
package solutions.lunalabs.hermes.model.nativelayout.list;

import lombok.Data;

@Data
public class FilterSelection {
    private NativeFilter nativeFilter;
    private FilterValue filterValue;
}
