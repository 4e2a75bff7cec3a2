package solutions.lunalabs.hermes.common.gui.structures.general.input;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A string value with the text shown for it, as an item of a combo box. Without a separate text
 * the value itself is shown.
 */
@Data
@NoArgsConstructor
public class SimpleDtoString {

    private String value;
    private String displayedValue;

    public SimpleDtoString(String value) {
        this(value, value);
    }

    public SimpleDtoString(String value, String displayedValue) {
        this.value = value;
        this.displayedValue = displayedValue;
    }

    @Override
    public String toString() {
        return displayedValue;
    }
}
