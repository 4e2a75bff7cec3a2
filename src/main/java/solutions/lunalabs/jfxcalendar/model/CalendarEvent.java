package solutions.lunalabs.jfxcalendar.model;

import java.time.LocalDateTime;

import javafx.scene.image.Image;

import lombok.Getter;
import lombok.Setter;

/**
 * One entry of the calendar, from start to end, with the caller's own object as data. Completed
 * entries are drawn green, missed ones red; a custom image is shown in front of the title.
 */
@Getter
@Setter
public class CalendarEvent<T> {

    private String title;
    private String description;
    private LocalDateTime start;
    private LocalDateTime end;
    private T data;
    private boolean completed;
    private boolean missed;
    private Image customImage;

    public CalendarEvent() {
    }

    public CalendarEvent(String title, String description, LocalDateTime start, LocalDateTime end) {
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
    }
}
