package solutions.lunalabs.hermes.utils;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;

public class SchedulerDtoUtil {

    /**
     * The weekdays on which the visit's place is closed and the visit takes place, keyed by
     * Calendar.DAY_OF_WEEK in the order the visit reaches them, with the weekday names as values.
     * The place lists its closed days as Calendar.DAY_OF_WEEK numbers. Empty when there is no
     * place, the place lists none, or nothing overlaps.
     */
    public static LinkedHashMap<Integer, String> getUnavailableWeekdays(PlannedTeamVisitDto visit) {
        LinkedHashMap<Integer, String> unavailable = new LinkedHashMap<>();
        List<Integer> closed = visit.getPlace() != null ? visit.getPlace().getClosedWeekdays() : null;
        if (closed == null || visit.getStart() == null || visit.getFinish() == null) {
            return unavailable;
        }
        LocalDate day = DateTimeUtil.millisToLocalDate(visit.getStart());
        LocalDate last = DateTimeUtil.millisToLocalDate(visit.getFinish());
        // one week covers every weekday, so longer visits stop there
        for (int i = 0; i < 7 && !day.isAfter(last); i++, day = day.plusDays(1)) {
            int calendarDay = day.getDayOfWeek().getValue() % 7 + 1;
            if (closed.contains(calendarDay)) {
                unavailable.put(calendarDay, StringConvert.fromWeekdayNormal(day.getDayOfWeek().getValue()));
            }
        }
        return unavailable;
    }
}
