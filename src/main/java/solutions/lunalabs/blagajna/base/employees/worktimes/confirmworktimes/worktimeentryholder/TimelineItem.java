package solutions.lunalabs.blagajna.base.employees.worktimes.confirmworktimes.worktimeentryholder;

import javafx.scene.paint.Paint;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A point of a timeline: its time, the short text and hint shown for it, its colour and where it
 * lies on the drawn line.
 */
@Getter
@AllArgsConstructor
public class TimelineItem {

    private final long time;
    private final String text;
    private final String hint;
    private final Paint color;
    @Setter
    private double viewPosition;
}
