package solutions.lunalabs.hermes.utils;

import java.util.Collection;

/**
 * Null-safe checks on boxed flags, where null means "not set".
 */
public class BooleanUtils {

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    /**
     * True only for false itself, not for null.
     */
    public static boolean isExplicitlyFalse(Boolean value) {
        return Boolean.FALSE.equals(value);
    }

    /**
     * An unset flag counts as true.
     */
    public static boolean isTrueOrNull(Boolean value) {
        return value == null || value;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
