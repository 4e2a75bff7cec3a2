package solutions.lunalabs.hermes.common.gui.structures.general.template;

import java.util.List;

/**
 * Told what the user picked in a selection dialog: selectedItem in single selection,
 * selectedItems when several items may be picked. Override the one the dialog reports.
 */
public class DtoItemSelectedListener<T> {

    public void selectedItem(T item) {
    }

    public void selectedItems(List<T> items) {
    }
}
