package solutions.lunalabs.hermes.common.gui.structures.general.input.address;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A country as a combo box item: its code (e.g. "SI") and its name to show (e.g. "Slovenija").
 */
@Data
@AllArgsConstructor
public class CountryHolder {

    private String countryCode;
    private String readableName;

    @Override
    public String toString() {
        return readableName;
    }
}
