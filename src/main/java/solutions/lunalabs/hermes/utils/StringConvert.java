package solutions.lunalabs.hermes.utils;

import java.time.DayOfWeek;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.enums.EmployeeType;
import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.enums.TransactionType;

/**
 * Localized display texts for enum values and flags.
 */
public class StringConvert {

    /**
     * The label key of an enum value (or of a constant name given as text): the name in lower
     * camel case, e.g. HIRED_LABOR gives "hiredLabor". Null for null.
     */
    public static String key(Object value) {
        if (value == null) {
            return null;
        }
        String name = value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        StringBuilder key = new StringBuilder();
        for (String part : name.toLowerCase().split("_")) {
            if (!part.isEmpty()) {
                key.append(key.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
        }
        return key.toString();
    }

    private static String label(Enum<?> value) {
        return value == null ? "" : Lbl.forKey(key(value));
    }

    public static String from(TransactionType type) {
        return label(type);
    }

    public static String fromGender(Gender gender) {
        return label(gender);
    }

    public static String fromEmployeeType(EmployeeType type) {
        return label(type);
    }

    /**
     * "yes" or "no", "" for null.
     */
    public static String fromBoolean(Boolean value) {
        return value == null ? "" : Lbl.forKey(value ? "yes" : "no");
    }

    /**
     * The weekday name for 1 (Monday) to 7 (Sunday), as in DayOfWeek.
     */
    public static String fromWeekdayNormal(int day) {
        return label(DayOfWeek.of(day));
    }
}
