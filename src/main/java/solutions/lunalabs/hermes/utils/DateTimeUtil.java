package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/**
 * Conversions between epoch milliseconds and java.time values, always in the system time zone.
 * The format methods return "" for null, so their results can go straight into labels.
 */
public class DateTimeUtil {

    private static final long MILLIS_PER_HOUR = 3_600_000L;
    private static final long MILLIS_PER_DAY = 86_400_000L;

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter FILENAME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    private static final DateTimeFormatter FILENAME_SHORT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    public static LocalDate millisToLocalDate(Long millis) {
        return millis == null ? null : Instant.ofEpochMilli(millis).atZone(zone()).toLocalDate();
    }

    public static LocalDateTime millisToLocalDateTime(Long millis) {
        return millis == null ? null : Instant.ofEpochMilli(millis).atZone(zone()).toLocalDateTime();
    }

    public static LocalTime millisToLocalTime(Long millis) {
        return millis == null ? null : Instant.ofEpochMilli(millis).atZone(zone()).toLocalTime();
    }

    /**
     * Midnight at the start of the given date.
     */
    public static long localDateToMillis(LocalDate date) {
        return date.atStartOfDay(zone()).toInstant().toEpochMilli();
    }

    public static long localDateTimeToMillis(LocalDateTime dateTime) {
        return dateTime.atZone(zone()).toInstant().toEpochMilli();
    }

    /**
     * Milliseconds since midnight, e.g. 08:30 gives 30600000. Added to the start of a day it gives
     * that time on that day.
     */
    public static long localTimeToMillis(LocalTime time) {
        return time.toNanoOfDay() / 1_000_000L;
    }

    public static Date localDateToDate(LocalDate date) {
        return date == null ? null : Date.from(date.atStartOfDay(zone()).toInstant());
    }

    public static String formatDate(Long millis) {
        return formatDate(millisToLocalDate(millis));
    }

    public static String formatDate(LocalDate date) {
        return date == null ? "" : date.format(DATE);
    }

    public static String formatMillisToLocalDate(Long millis) {
        return formatDate(millis);
    }

    public static String formatDateTime(LocalDateTime dateTime) {
        return dateTime == null ? "" : dateTime.format(DATE_TIME);
    }

    public static String formatTimestamp(Long millis) {
        return formatDateTime(millisToLocalDateTime(millis));
    }

    public static String formatTime(Long millis) {
        return formatTime(millisToLocalTime(millis));
    }

    public static String formatTime(LocalTime time) {
        return time == null ? "" : time.format(TIME);
    }

    public static String formatTimestampForFilename(long millis) {
        return millisToLocalDateTime(millis).format(FILENAME);
    }

    public static String formatForFilename(Long millis) {
        return millis == null ? "" : millisToLocalDate(millis).format(FILENAME_SHORT);
    }

    public static String formatForFilenameShort(LocalDate date) {
        return date == null ? "" : date.format(FILENAME_SHORT);
    }

    /**
     * The localized weekday name, e.g. "Monday".
     */
    public static String getDayOfWeek(long millis) {
        return StringConvert.fromWeekdayNormal(millisToLocalDate(millis).getDayOfWeek().getValue());
    }

    /**
     * The ISO-8601 week number (weeks start on Monday).
     */
    public static int getWeekOfYear(long millis) {
        return millisToLocalDate(millis).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    public static long getStartOfDay() {
        return localDateToMillis(LocalDate.now(zone()));
    }

    public static Long getStartOfDay(long millis) {
        return localDateToMillis(millisToLocalDate(millis));
    }

    /**
     * The last millisecond of the day.
     */
    public static Long getEndOfDay(long millis) {
        return localDateToMillis(millisToLocalDate(millis).plusDays(1)) - 1;
    }

    public static Long getStartOfMonth(long millis) {
        return localDateToMillis(millisToLocalDate(millis).withDayOfMonth(1));
    }

    /**
     * The last millisecond of the month.
     */
    public static long getEndOfMonth(long millis) {
        return localDateToMillis(millisToLocalDate(millis).with(TemporalAdjusters.firstDayOfNextMonth())) - 1;
    }

    /**
     * Rounds up to the next full multiple of the given minutes on the clock, e.g. 10:05 with 30
     * gives 10:30, while 10:30 stays 10:30.
     */
    public static long roundUpToMin(long millis, int minutes) {
        LocalDateTime dateTime = millisToLocalDateTime(millis);
        LocalDateTime dayStart = dateTime.toLocalDate().atStartOfDay();
        long step = minutes * 60_000L;
        long sinceMidnight = localDateTimeToMillis(dateTime) - localDateTimeToMillis(dayStart);
        long rounded = (sinceMidnight + step - 1) / step * step;
        return localDateTimeToMillis(dayStart) + rounded;
    }

    public static long hoursToMillis(double hours) {
        return Math.round(hours * MILLIS_PER_HOUR);
    }

    /**
     * Null counts as 0 hours.
     */
    public static double millisToHours(Long millis) {
        return millis == null ? 0d : millis / (double) MILLIS_PER_HOUR;
    }

    /**
     * Hours rounded half-up to 2 decimals, e.g. 5400000 gives 1.50. Null stays null.
     */
    public static BigDecimal millisToHoursBigDecimal(Long millis) {
        return millis == null ? null
                : BigDecimal.valueOf(millis).divide(BigDecimal.valueOf(MILLIS_PER_HOUR), 2, RoundingMode.HALF_UP);
    }

    /**
     * Whole days, rounded down.
     */
    public static long millisToDays(long millis) {
        return millis / MILLIS_PER_DAY;
    }

    /**
     * A remaining duration as "m:ss", or "h:mm:ss" from one hour up. Negative values count as 0.
     */
    public static String getCountdown(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }
}
