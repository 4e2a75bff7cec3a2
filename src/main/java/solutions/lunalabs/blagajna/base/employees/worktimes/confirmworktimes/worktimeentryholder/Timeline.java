package solutions.lunalabs.blagajna.base.employees.worktimes.confirmworktimes.worktimeentryholder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.scene.paint.Color;

import lombok.Getter;
import lombok.Setter;

/**
 * Places points in time on a line of the view length: the earliest at the view offset, the latest
 * at the view length less the offset, the others in proportion to their time. Points closer than
 * the minimum difference are pushed apart so that their labels stay readable.
 */
public class Timeline {

    @Getter
    @Setter
    private double viewLength;
    @Setter
    private double viewOffset;
    @Setter
    private double minimumDiffBetweenItems;

    private final List<TimelineItem> items = new ArrayList<>();

    /**
     * A point without a time is left out.
     */
    public void addItem(Long time, String text, String hint, Color color) {
        if (time != null) {
            items.add(new TimelineItem(time, text, hint, color, 0));
        }
    }

    /**
     * The points in time order with their view positions.
     */
    public List<TimelineItem> getItems() {
        List<TimelineItem> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingLong(TimelineItem::getTime));
        if (sorted.isEmpty()) {
            return sorted;
        }
        long first = sorted.get(0).getTime();
        long last = sorted.get(sorted.size() - 1).getTime();
        double width = viewLength - 2 * viewOffset;
        double previous = Double.NEGATIVE_INFINITY;
        for (TimelineItem item : sorted) {
            double position = last == first ? viewOffset : viewOffset + width * (item.getTime() - first) / (double) (last - first);
            position = Math.max(position, previous + minimumDiffBetweenItems);
            item.setViewPosition(position);
            previous = position;
        }
        return sorted;
    }
}
