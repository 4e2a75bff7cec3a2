package solutions.lunalabs.jfxcalendar.model;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.jfxcalendar.enums.CalendarViewMode;

/**
 * Where the calendar stands: the selected date and whether a month or a week around it is shown.
 */
@Getter
@Setter
public class CalendarState {

    private LocalDate selectedDate;
    private CalendarViewMode viewMode;

    public CalendarState(LocalDate selectedDate, CalendarViewMode viewMode) {
        this.selectedDate = selectedDate;
        this.viewMode = viewMode;
    }
}
