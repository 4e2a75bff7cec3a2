package solutions.lunalabs.jfxcalendar.controllers;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import solutions.lunalabs.jfxcalendar.model.CalendarEvent;

/**
 * Holds the events a calendar shows. The calendar reads them again on refreshCalendar().
 */
public class CalendarEventManager<T> {

    private final List<CalendarEvent<T>> events = new ArrayList<>();

    public void replaceAllEvents(List<CalendarEvent<T>> newEvents) {
        events.clear();
        events.addAll(newEvents);
    }

    /**
     * The events that take place on the day, in start order. An event without an end counts as
     * one on its start day only; events without a start are left out.
     */
    public List<CalendarEvent<T>> getEventsForDay(LocalDate day) {
        LocalDateTime dayStart = day.atStartOfDay();
        LocalDateTime dayEnd = day.plusDays(1).atStartOfDay();
        return events.stream()
                .filter(e -> e.getStart() != null)
                .filter(e -> {
                    LocalDateTime end = e.getEnd() != null && e.getEnd().isAfter(e.getStart()) ? e.getEnd() : e.getStart().plusNanos(1);
                    return e.getStart().isBefore(dayEnd) && end.isAfter(dayStart);
                })
                .sorted(Comparator.comparing(CalendarEvent::getStart))
                .collect(Collectors.toList());
    }
}
