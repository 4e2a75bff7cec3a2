/*
 * Fills the calendar component's texts (month names, short weekday names and the today, month and
 * week captions) by looking up the program's label keys.
 */
package solutions.lunalabs.blagajna.base.util;

import java.util.Arrays;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.jfxcalendar.model.JfxCalendarTranslations;

public class JfxCalendarUtil {

    /**
     * Month names in calendar order, January first, so a month's position in the list gives its
     * number minus one.
     */
    private static final String[] MONTH_KEYS = {"january", "february", "march", "april", "may", "june", "july",
            "august", "september", "october", "november", "december"};
    /**
     * Short weekday names in a week that starts on Monday, ending with Sunday.
     */
    private static final String[] WEEKDAY_KEYS = {"mondayShort", "tuesdayShort", "wednesdayShort", "thursdayShort",
            "fridayShort", "saturdayShort", "sundayShort"};

    /**
     * The calendar's texts from the program's labels.
     */
    public static JfxCalendarTranslations getHermesDefaultTranslations() {
        JfxCalendarTranslations translations = new JfxCalendarTranslations();
        translations.setMonthNames(Arrays.stream(MONTH_KEYS).map(Lbl::forKey).collect(Collectors.toList()));
        translations.setWeekdayNames(Arrays.stream(WEEKDAY_KEYS).map(Lbl::forKey).collect(Collectors.toList()));
        translations.setToday(Lbl.forKey("today"));
        translations.setMonth(Lbl.forKey("month"));
        translations.setWeek(Lbl.forKey("week"));
        return translations;
    }
}
