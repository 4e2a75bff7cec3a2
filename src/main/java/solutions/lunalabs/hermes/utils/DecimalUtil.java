package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/**
 * Amounts are shown with a decimal comma and no grouping, e.g. "1234,50", and read back with
 * either a comma or a point.
 */
public class DecimalUtil {

    public static BigDecimal roundBigDecimal(BigDecimal value, int scale) {
        return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * Up to 2 decimals, without trailing zeros, e.g. 2.50 gives "2,5". "" for null.
     */
    public static String formatBigDecimal(BigDecimal value) {
        return value == null ? "" : format("0.##", value);
    }

    /**
     * Exactly scale decimals, rounded half-up, e.g. 2.5 with 2 gives "2,50". "" for null.
     */
    public static String formatBigDecimal(BigDecimal value, int scale) {
        return value == null ? "" : format(scale > 0 ? "0." + "0".repeat(scale) : "0", value);
    }

    private static String format(String pattern, BigDecimal value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setMinusSign('-');
        DecimalFormat format = new DecimalFormat(pattern, symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static BigDecimal getBigDecimal(String text) throws ParseException {
        if (text == null || text.trim().isEmpty()) {
            throw new ParseException("Empty number", 0);
        }
        try {
            return new BigDecimal(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new ParseException("Not a number: " + text, 0);
        }
    }

    /**
     * Like getBigDecimal, but returns null for empty or invalid text.
     */
    public static BigDecimal getBigDecimalNoThrow(String text) {
        try {
            return getBigDecimal(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
