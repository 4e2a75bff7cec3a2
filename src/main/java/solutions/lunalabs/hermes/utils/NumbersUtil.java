package solutions.lunalabs.hermes.utils;

public class NumbersUtil {

    /**
     * "" for null.
     */
    public static String toString(Number value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Null for empty or non-numeric text.
     */
    public static Integer toInteger(String text) {
        return StringFormatting.toIntegerNoThrow(text);
    }
}
