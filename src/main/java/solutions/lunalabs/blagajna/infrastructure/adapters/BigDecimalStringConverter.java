package solutions.lunalabs.blagajna.infrastructure.adapters;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.util.StringConverter;

/**
 * Shows a BigDecimal with at most the given number of decimals and the decimal comma, e.g. 7.5
 * with scale 2 as "7,5" and 0 as "0". Reading accepts both "," and "." as the separator; blank
 * text gives null.
 */
public class BigDecimalStringConverter extends StringConverter<BigDecimal> {

    private final int scale;

    public BigDecimalStringConverter(int scale) {
        this.scale = scale;
    }

    @Override
    public String toString(BigDecimal value) {
        if (value == null) {
            return "";
        }
        return value.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString().replace('.', ',');
    }

    @Override
    public BigDecimal fromString(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return new BigDecimal(text.trim().replace(',', '.')).setScale(scale, RoundingMode.HALF_UP);
    }
}
