package solutions.lunalabs.hermes.common.gui.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

import javafx.scene.control.Labeled;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;

import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Number texts as the program shows them (decimal comma, no grouping, e.g. "1234,50") and input
 * filters for text fields. Reading accepts both "," and "." as the decimal separator.
 */
public class FormattingUtil {

    private static final Pattern DIGITS = Pattern.compile("\\d*");
    private static final Pattern SIGNED_DIGITS = Pattern.compile("-?\\d*");
    private static final Pattern DECIMAL = Pattern.compile("\\d*([.,]\\d*)?");

    // <editor-fold desc="Number to text">

    /**
     * Two decimals, e.g. 7.5 gives "7,50". "" for null.
     */
    public static String fromDoubleToString2(Double value) {
        return value == null ? "" : DecimalUtil.formatBigDecimal(BigDecimal.valueOf(value), 2);
    }

    /**
     * Rounded to a whole number, e.g. 1536.6 gives "1537".
     */
    public static String fromDoubleToStringNoDecimals(double value) {
        return DecimalUtil.formatBigDecimal(BigDecimal.valueOf(value), 0);
    }

    /**
     * Two decimals, e.g. 12.5 gives "12,50". "" for null.
     */
    public static String fromFloatToString2(Float value) {
        return value == null ? "" : DecimalUtil.formatBigDecimal(new BigDecimal(value.toString()), 2);
    }

    /**
     * Up to two decimals without trailing zeros, e.g. 25.0 gives "25" and 7.25 gives "7,25". "" for
     * null or a value that is not a finite number.
     */
    public static String fromNumberToStringNoThrow(Number value) {
        try {
            return value == null ? "" : DecimalUtil.formatBigDecimal(new BigDecimal(value.toString()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // </editor-fold>

    // <editor-fold desc="Text to number">

    /**
     * Reads "7,5" or "7.5" as 7.5; throws for empty or invalid text.
     */
    public static double fromStringToDouble2(String text) throws ParseException {
        return DecimalUtil.getBigDecimal(text).doubleValue();
    }

    /**
     * Reads "7,5" or "7.5" as 7.5; throws for empty or invalid text.
     */
    public static Float fromStringToFloat2(String text) throws ParseException {
        return DecimalUtil.getBigDecimal(text).floatValue();
    }

    /**
     * Like fromStringToFloat2, but null for empty or invalid text.
     */
    public static Float fromStringToFloatNoThrow(String text) {
        try {
            return fromStringToFloat2(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when the text reads as a number, e.g. "7.5"; false for empty text.
     */
    public static boolean isValidFloat(String text) {
        return fromStringToFloatNoThrow(text) != null;
    }

    // </editor-fold>

    // <editor-fold desc="Input filters">

    /**
     * Lets only the given characters be typed or pasted into the field.
     */
    public static void charFilter(TextInputControl field, String allowedChars) {
        addFilter(field, change -> {
            for (char c : change.getText().toCharArray()) {
                if (allowedChars.indexOf(c) < 0) {
                    return null;
                }
            }
            return change;
        });
    }

    /**
     * Digits only.
     */
    public static void numericFormatter(TextInputControl field) {
        addPatternFilter(field, DIGITS);
    }

    public static void numericFormatter(HorizontalTextDtoInput input) {
        numericFormatter(input.getTextField());
    }

    /**
     * Digits with an optional leading minus.
     */
    public static void numericFormatterAllowNegative(HorizontalTextInput input) {
        addPatternFilter(input.getTextField(), SIGNED_DIGITS);
    }

    /**
     * Digits with at most one decimal separator, "," or ".".
     */
    public static void numericDecimalFormatter(TextInputControl field) {
        addPatternFilter(field, DECIMAL);
    }

    public static void numericDecimalFormatter(HorizontalTextDtoInput input) {
        numericDecimalFormatter(input.getTextField());
    }

    /**
     * Digits with at most one decimal separator, at most integerDigits digits before it and at most
     * decimals after it; e.g. (2, 5) allows "12345,75" but not "123456" or "1,234".
     */
    public static void decimalFormatter(TextInputControl field, int decimals, int integerDigits) {
        Pattern pattern = Pattern.compile("\\d{0," + integerDigits + "}" + (decimals > 0 ? "([.,]\\d{0," + decimals + "})?" : ""));
        addPatternFilter(field, pattern);
    }

    public static void decimalFormatter(HorizontalTextDtoInput input, int decimals, int integerDigits) {
        decimalFormatter(input.getTextField(), decimals, integerDigits);
    }

    /**
     * At most maxLength characters.
     */
    public static void addTextLimiter(TextInputControl field, int maxLength) {
        addFilter(field, change -> change.getControlNewText().length() <= maxLength ? change : null);
    }

    public static void addTextLimiter(HorizontalTextDtoInput input, int maxLength) {
        addTextLimiter(input.getTextField(), maxLength);
    }

    /**
     * Marks the field with a red border while its text is a number of zero or less; empty text is
     * left unmarked.
     */
    public static void addPositiveNumberValidator(HorizontalTextInput input) {
        TextInputControl field = input.getTextField();
        field.textProperty().addListener((obs, oldText, newText) -> {
            BigDecimal value = DecimalUtil.getBigDecimalNoThrow(newText);
            boolean invalid = newText != null && !newText.isEmpty() && (value == null || value.signum() <= 0);
            if (invalid && !field.getStyleClass().contains("redborder")) {
                field.getStyleClass().add("redborder");
            } else if (!invalid) {
                field.getStyleClass().remove("redborder");
            }
        });
    }

    /**
     * Several filters can be stacked on one field: a new filter runs after the one already set.
     */
    private static void addFilter(TextInputControl field, UnaryOperator<TextFormatter.Change> filter) {
        TextFormatter<?> existing = field.getTextFormatter();
        UnaryOperator<TextFormatter.Change> combined = filter;
        if (existing != null && existing.getFilter() != null) {
            UnaryOperator<TextFormatter.Change> previous = existing.getFilter();
            combined = change -> {
                TextFormatter.Change passed = previous.apply(change);
                return passed == null ? null : filter.apply(passed);
            };
        }
        field.setTextFormatter(new TextFormatter<>(combined));
    }

    private static void addPatternFilter(TextInputControl field, Pattern pattern) {
        addFilter(field, change -> pattern.matcher(change.getControlNewText()).matches() ? change : null);
    }

    // </editor-fold>

    /**
     * Lets the text of a button or label wrap onto more lines; a maxWidth above zero also caps the
     * control's width so the wrapping starts there.
     */
    public static void wrapLabeled(Labeled labeled, boolean wrap, int maxWidth) {
        labeled.setWrapText(wrap);
        if (maxWidth > 0) {
            labeled.setMaxWidth(maxWidth);
        }
    }
}
