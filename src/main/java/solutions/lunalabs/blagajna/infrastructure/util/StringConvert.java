package solutions.lunalabs.blagajna.infrastructure.util;

import static solutions.lunalabs.hermes.utils.StringConvert.key;

import java.time.DayOfWeek;
import java.util.Calendar;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.enums.WorkTimeType;

/**
 * Display texts of the POS and work time values. Enum values are shown through their label key,
 * the constant name in lower camel case (e.g. SICK_LEAVE through "sickLeave").
 */
public class StringConvert {

    private static final String[] WORK_TIME_PRECEDENCES = {"HOLIDAY", "WEEKEND"};

    private static String label(Object value) {
        return value == null ? "" : Lbl.forKey(key(value));
    }

    /**
     * "yes" for true, "no" for false and for null.
     */
    public static String fromBoolean(Boolean value) {
        return Lbl.forKey(value != null && value ? "yes" : "no");
    }

    /**
     * "yes" or "no", and an empty text when the value is not known.
     */
    public static String fromBooleanConsiderNull(Boolean value) {
        if (value == null) {
            return "";
        }
        return fromBoolean(value);
    }

    public static String fromStatus(TransactionStatus status) {
        return label(status);
    }

    public static String fromWorkTimeType(WorkTimeType type) {
        return label(type);
    }

    /**
     * The weekday name for a Calendar day number: 1 (Sunday) to 7 (Saturday). Empty for null.
     */
    public static String fromWeekdayCalendar(Integer day) {
        if (day == null) {
            return "";
        }
        DayOfWeek dayOfWeek = day == Calendar.SUNDAY ? DayOfWeek.SUNDAY : DayOfWeek.of(day - 1);
        return label(dayOfWeek);
    }

    /**
     * The display text of a work time precedence ("HOLIDAY" or "WEEKEND"). Empty for null.
     */
    public static String fromWorkTimePrecedence(String precedence) {
        return label(precedence);
    }

    /**
     * Turns a text made by fromWorkTimePrecedence back into its precedence; null when none matches.
     */
    public static String toWorkTimePrecedence(String text) {
        for (String precedence : WORK_TIME_PRECEDENCES) {
            if (fromWorkTimePrecedence(precedence).equals(text)) {
                return precedence;
            }
        }
        return null;
    }
}
