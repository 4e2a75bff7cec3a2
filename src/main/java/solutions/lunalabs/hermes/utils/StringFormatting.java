package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StringFormatting {

    /**
     * A share from 0 to 1 as whole percent, e.g. 0.456 gives "46 %".
     */
    public static String getPercents(double share) {
        return Math.round(share * 100) + " %";
    }

    /**
     * Up to 2 decimals, "" for null.
     */
    public static String fromDoubleToStringNoThrow(Number value) {
        return value == null ? "" : DecimalUtil.formatBigDecimal(new BigDecimal(value.toString()));
    }

    /**
     * The items' texts sorted alphabetically and joined with ", ". Null texts are left out.
     */
    public static <T> String joinListItemsSorted(List<T> items, Function<T, String> text) {
        return items.stream().map(text).filter(Objects::nonNull).sorted().collect(Collectors.joining(", "));
    }

    /**
     * @throws NumberFormatException when the text is not a whole number
     */
    public static Integer toInteger(String text) {
        return Integer.valueOf(text.trim());
    }

    /**
     * The given default for empty or non-numeric text.
     */
    public static Integer toInteger(String text, int defaultValue) {
        Integer value = toIntegerNoThrow(text);
        return value != null ? value : defaultValue;
    }

    /**
     * Null for empty or non-numeric text.
     */
    public static Integer toIntegerNoThrow(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
