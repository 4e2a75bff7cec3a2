/*
 * Renders a customer's timeline events as a column of cards, newest first, with a "now" marker
 * between planned and past entries. Each updateTimeline call copies and sorts the list, clears the
 * container and rebuilds every card. It can then scroll to the marker after layout. The refresh
 * button only calls back to the owner, which is left to fetch events and call updateTimeline
 * again.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.timeline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.customer.TimelineEventDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * What happened and what is planned for a customer, newest on top, with a line marking now.
 */
public class CustomerTimelinePresenter extends BasicPresenter {

    @FXML
    private ScrollPane scroll;
    @FXML
    private VBox eventsContainer;

    private Runnable refreshCallback;

    /**
     * The entries open no dialog, so the timeline needs no parent container.
     */
    public void setParentContainer(Pane parentContainer) {
    }

    public void setRefreshCallback(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Shows the events; with moveScrollToCurrent the view scrolls to the line marking now.
     */
    public void updateTimeline(List<TimelineEventDto> events, boolean moveScrollToCurrent) {
        // Sorting a copy leaves the caller's list in its order; events with a null time sort after
        // all timed ones.
        List<TimelineEventDto> sorted = new ArrayList<>(events);
        sorted.sort(Comparator.comparing(TimelineEventDto::getTime, Comparator.nullsLast(Comparator.<Long>reverseOrder())));
        eventsContainer.getChildren().clear();
        long now = System.currentTimeMillis();
        Label nowLine = new Label("\u2500\u2500 " + Lbl.forKey("nowUC") + " \u2500\u2500");
        nowLine.getStyleClass().add("timelineNow");
        boolean nowShown = false;
        for (TimelineEventDto event : sorted) {
            // The marker is placed above the first event that is not in the future, or the first
            // without a time. Example: times now+1h and now-1h give event, marker, event.
            if (!nowShown && (event.getTime() == null || event.getTime() <= now)) {
                eventsContainer.getChildren().add(nowLine);
                nowShown = true;
            }
            eventsContainer.getChildren().add(entry(event));
        }
        // With an empty list, or when every event lies in the future, the marker ends up at the
        // bottom.
        if (!nowShown) {
            eventsContainer.getChildren().add(nowLine);
        }
        if (moveScrollToCurrent) {
            // This runs later, after layout has sized the new children. The marker's top divided
            // by the content height gives a fraction for the scroll bar: a marker at 300 px in
            // 1200 px of content gives 0.25.
            Platform.runLater(() -> {
                double height = eventsContainer.getHeight();
                scroll.setVvalue(height > 0 ? nowLine.getBoundsInParent().getMinY() / height : 0);
            });
        }
    }

    private VBox entry(TimelineEventDto event) {
        VBox box = new VBox(2);
        box.getStyleClass().addAll("timelineEntry", "tabCloud");
        Label time = new Label(DateTimeUtil.formatTimestamp(event.getTime()));
        time.getStyleClass().add("smallText");
        Label title = new Label((event.getType() != null ? Lbl.forKey(event.getType()) + ": " : "")
                + (event.getTitle() != null ? event.getTitle() : ""));
        title.getStyleClass().add("boldText");
        title.setWrapText(true);
        box.getChildren().addAll(time, title);
        if (event.getDescription() != null && !event.getDescription().isBlank()) {
            Label description = new Label(event.getDescription());
            description.setWrapText(true);
            box.getChildren().add(description);
        }
        return box;
    }

    @FXML
    private void refreshClicked() {
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }
}
