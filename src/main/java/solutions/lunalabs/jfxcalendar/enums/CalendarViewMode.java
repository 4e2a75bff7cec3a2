package solutions.lunalabs.jfxcalendar.enums;

/**
 * What the calendar shows at once: a whole month or one week (Monday to Sunday).
 */
public enum CalendarViewMode {
    MONTH,
    WEEK
}
