package solutions.lunalabs.jfxcalendar.model;

import java.time.DayOfWeek;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.Getter;
import lombok.Setter;

/**
 * The texts the calendar shows: month names (January first), short weekday names (Monday first)
 * and the labels of its buttons. Starts with the English texts.
 */
@Getter
@Setter
public class JfxCalendarTranslations {

    private List<String> monthNames = new ArrayList<>();
    private List<String> weekdayNames = new ArrayList<>();
    private String today = "Today";
    private String month = "Month";
    private String week = "Week";

    public JfxCalendarTranslations() {
        for (Month m : Month.values()) {
            monthNames.add(m.getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        }
        for (DayOfWeek d : DayOfWeek.values()) {
            weekdayNames.add(d.getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
        }
    }
}
