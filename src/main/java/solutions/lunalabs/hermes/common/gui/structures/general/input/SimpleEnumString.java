package solutions.lunalabs.hermes.common.gui.structures.general.input;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A key (an enum constant, a number, ...) with the text shown for it, as an item of a combo box.
 */
@Data
@AllArgsConstructor
public class SimpleEnumString<T> {

    private T key;
    private String displayedValue;

    @Override
    public String toString() {
        return displayedValue;
    }
}
