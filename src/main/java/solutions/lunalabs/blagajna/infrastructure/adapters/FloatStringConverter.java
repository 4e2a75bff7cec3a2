package solutions.lunalabs.blagajna.infrastructure.adapters;

import javafx.util.StringConverter;

import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;

/**
 * Shows a Float with two decimals and the decimal comma, e.g. 7.5 as "7,50". Reading accepts both
 * "," and "." as the separator; blank text gives null.
 */
public class FloatStringConverter extends StringConverter<Float> {

    @Override
    public String toString(Float value) {
        if (value == null) {
            return "";
        }
        return FormattingUtil.fromFloatToString2(value);
    }

    @Override
    public Float fromString(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return Float.valueOf(text.trim().replace(',', '.'));
    }
}
