/*
 * Builds a JavaFX month or week view from three shared objects: the event manager supplies each
 * day's events, the translations supply the visible texts, and the CalendarState holds the
 * selected date and mode. The header buttons only change that state and then call periodChanged,
 * which rebuilds the whole grid through refreshCalendar before notifying the month change
 * listener. Every redraw makes fresh cells from the first shown Monday, so no cell survives a
 * refresh.
 */
package solutions.lunalabs.jfxcalendar.views;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;

import solutions.lunalabs.jfxcalendar.controllers.CalendarEventManager;
import solutions.lunalabs.jfxcalendar.enums.CalendarViewMode;
import solutions.lunalabs.jfxcalendar.model.CalendarEvent;
import solutions.lunalabs.jfxcalendar.model.CalendarState;
import solutions.lunalabs.jfxcalendar.model.JfxCalendarTranslations;

/**
 * A month or week calendar: a header with previous / today / next and the month / week switch,
 * and below it one cell per day listing that day's events from the event manager. Clicking an
 * event hands it to the event select listener; moving to another period or switching the view
 * calls the month change listener with the new state, so the owner can load that period's events.
 */
public class JFXCalendar<T> extends VBox {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Cell backgrounds: white for the shown month, grey for days from neighbouring months in month
     * view, and a thicker blue border for today, which wins over the grey.
     */
    private static final String CELL_STYLE = "-fx-border-color: #d0d0d0; -fx-border-width: 0.5; -fx-background-color: white;";
    private static final String OTHER_MONTH_CELL_STYLE = "-fx-border-color: #d0d0d0; -fx-border-width: 0.5; -fx-background-color: #f4f4f4;";
    private static final String TODAY_CELL_STYLE = "-fx-border-color: #2196f3; -fx-border-width: 1.5; -fx-background-color: white;";
    /**
     * Event colours by status; completed is checked before missed, so an event flagged as both
     * shows green.
     */
    private static final String EVENT_STYLE = "-fx-background-color: #2196f3; -fx-text-fill: white; -fx-background-radius: 3; -fx-padding: 1 4 1 4; -fx-cursor: hand;";
    private static final String COMPLETED_EVENT_STYLE = "-fx-background-color: #43a047; -fx-text-fill: white; -fx-background-radius: 3; -fx-padding: 1 4 1 4; -fx-cursor: hand;";
    private static final String MISSED_EVENT_STYLE = "-fx-background-color: #e53935; -fx-text-fill: white; -fx-background-radius: 3; -fx-padding: 1 4 1 4; -fx-cursor: hand;";

    /**
     * Shared with the owner, who replaces its events and then calls refreshCalendar; the calendar
     * only reads from it.
     */
    private final CalendarEventManager<T> eventManager;
    private final JfxCalendarTranslations translations;
    /**
     * One state object for the calendar's whole life, changed in place and handed to the month
     * change listener, so the listener holds the live state.
     */
    private final CalendarState state;

    private final Label titleLabel = new Label();
    private final ToggleButton monthButton = new ToggleButton();
    private final ToggleButton weekButton = new ToggleButton();
    private final GridPane grid = new GridPane();

    private Consumer<CalendarEvent<T>> eventSelectListener;
    private Consumer<CalendarState> calendarMonthChangeListener;

    public JFXCalendar() {
        this(new CalendarEventManager<>(), new JfxCalendarTranslations(), CalendarViewMode.MONTH);
    }

    public JFXCalendar(CalendarEventManager<T> eventManager, JfxCalendarTranslations translations, CalendarViewMode viewMode) {
        this.eventManager = eventManager;
        this.translations = translations;
        // Starts on today's date; the month change listener is not called for this first period,
        // since none can be set yet.
        this.state = new CalendarState(LocalDate.now(), viewMode);

        setSpacing(6);
        setPadding(new Insets(6));
        getChildren().add(createHeader());

        // The grid is stretched to fill the scroll pane, so the week rows share whatever height
        // the calendar gets.
        ScrollPane scrollPane = new ScrollPane(grid);
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
        VBox.setVgrow(scrollPane, Priority.ALWAYS);
        getChildren().add(scrollPane);

        refreshCalendar();
    }

    public CalendarState getState() {
        return state;
    }

    public void setEventSelectListener(Consumer<CalendarEvent<T>> eventSelectListener) {
        this.eventSelectListener = eventSelectListener;
    }

    /**
     * Called with the new state whenever the shown period or view mode changes.
     */
    public void setCalendarMonthChangeListener(Consumer<CalendarState> calendarMonthChangeListener) {
        this.calendarMonthChangeListener = calendarMonthChangeListener;
    }

    /**
     * Redraws the shown period with the events the manager holds now.
     */
    public void refreshCalendar() {
        // Children and constraints are all dropped first; otherwise the rows added below would
        // stack new cells over the old ones and pile up constraints.
        grid.getChildren().clear();
        grid.getColumnConstraints().clear();
        grid.getRowConstraints().clear();
        titleLabel.setText(title());

        // Seven equal columns of 100/7 ≈ 14.29 percent, with weekday names in row 0 taken by
        // column index, so the translations list must start on Monday and hold at least seven
        // names.
        for (int column = 0; column < 7; column++) {
            ColumnConstraints constraints = new ColumnConstraints();
            constraints.setPercentWidth(100.0 / 7);
            constraints.setHgrow(Priority.ALWAYS);
            grid.getColumnConstraints().add(constraints);

            Label dayName = new Label(translations.getWeekdayNames().get(column));
            dayName.setMaxWidth(Double.MAX_VALUE);
            dayName.setAlignment(Pos.CENTER);
            dayName.setStyle("-fx-font-weight: bold; -fx-padding: 2;");
            grid.add(dayName, column, 0);
        }
        grid.getRowConstraints().add(new RowConstraints());

        LocalDate first = firstShownDay();
        // Month view always shows six weeks: a 31-day month starting on a Sunday touches six
        // Monday-to-Sunday rows.
        int weeks = state.getViewMode() == CalendarViewMode.WEEK ? 1 : 6;
        for (int week = 0; week < weeks; week++) {
            RowConstraints constraints = new RowConstraints();
            constraints.setVgrow(Priority.ALWAYS);
            constraints.setPercentHeight(-1);
            grid.getRowConstraints().add(constraints);
            for (int day = 0; day < 7; day++) {
                // Cell dates run on from the first shown Monday, e.g. week 2, column 3 is first
                // plus 17 days; grid row is week + 1 because row 0 holds the names.
                grid.add(createDayCell(first.plusDays(week * 7L + day)), day, week + 1);
            }
        }
    }

    private HBox createHeader() {
        Button previous = new Button("<");
        previous.setOnAction(e -> move(-1));
        Button next = new Button(">");
        next.setOnAction(e -> move(1));
        Button today = new Button(translations.getToday());
        // Today jumps to the current date, keeps the mode and notifies the listener even when that
        // date was already shown.
        today.setOnAction(e -> {
            state.setSelectedDate(LocalDate.now());
            periodChanged();
        });

        ToggleGroup modes = new ToggleGroup();
        monthButton.setText(translations.getMonth());
        monthButton.setToggleGroup(modes);
        weekButton.setText(translations.getWeek());
        weekButton.setToggleGroup(modes);
        (state.getViewMode() == CalendarViewMode.WEEK ? weekButton : monthButton).setSelected(true);
        monthButton.setOnAction(e -> switchMode(CalendarViewMode.MONTH));
        weekButton.setOnAction(e -> switchMode(CalendarViewMode.WEEK));

        titleLabel.setStyle("-fx-font-size: 16; -fx-font-weight: bold;");
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        HBox header = new HBox(6, previous, today, next, titleLabel, spacer, monthButton, weekButton);
        header.setAlignment(Pos.CENTER_LEFT);
        return header;
    }

    private VBox createDayCell(LocalDate date) {
        VBox cell = new VBox(2);
        cell.setPadding(new Insets(2));
        cell.setMinHeight(state.getViewMode() == CalendarViewMode.WEEK ? 200 : 70);
        // Today's border takes priority; otherwise a month-view date outside the selected month is
        // greyed. Comparing months without years is enough, as six weeks span at most three
        // months.
        if (date.equals(LocalDate.now())) {
            cell.setStyle(TODAY_CELL_STYLE);
        } else if (state.getViewMode() == CalendarViewMode.MONTH && date.getMonth() != state.getSelectedDate().getMonth()) {
            cell.setStyle(OTHER_MONTH_CELL_STYLE);
        } else {
            cell.setStyle(CELL_STYLE);
        }

        Label dayNumber = new Label(String.valueOf(date.getDayOfMonth()));
        dayNumber.setStyle("-fx-font-size: 11;");
        cell.getChildren().add(dayNumber);

        // An event spanning several days appears in every cell it touches, since the manager
        // returns any event overlapping the day.
        for (CalendarEvent<T> event : eventManager.getEventsForDay(date)) {
            cell.getChildren().add(createEventLabel(event, date));
        }
        return cell;
    }

    private Label createEventLabel(CalendarEvent<T> event, LocalDate day) {
        LocalDateTime start = event.getStart();
        // The start time is prefixed only on the event's start day, so a multi-day event reads
        // "09:00 Visit" first and just "Visit" on later days.
        String time = start.toLocalDate().equals(day) ? TIME.format(start) + " " : "";
        Label label = new Label(time + (event.getTitle() != null ? event.getTitle() : ""));
        label.setMaxWidth(Double.MAX_VALUE);
        label.setStyle(event.isCompleted() ? COMPLETED_EVENT_STYLE : event.isMissed() ? MISSED_EVENT_STYLE : EVENT_STYLE);
        if (event.getCustomImage() != null) {
            ImageView image = new ImageView(event.getCustomImage());
            image.setFitHeight(14);
            image.setPreserveRatio(true);
            label.setGraphic(image);
        }
        // The tooltip always gives the full start time, the end if any, the bare title and the
        // description; substring strips the time prefix so it is not shown twice.
        String end = event.getEnd() != null ? " - " + TIME.format(event.getEnd()) : "";
        String description = event.getDescription() != null && !event.getDescription().isEmpty() ? "\n" + event.getDescription() : "";
        label.setTooltip(new Tooltip(TIME.format(start) + end + " " + label.getText().substring(time.length()) + description));
        // The listener field is read at click time, so a listener set after the refresh still
        // receives the event.
        label.setOnMouseClicked(e -> {
            if (eventSelectListener != null) {
                eventSelectListener.accept(event);
            }
        });
        return label;
    }

    /**
     * Week view starts on the Monday of the selected date's week; month view on the Monday on or
     * before the 1st, e.g. 26 February for March 2024, whose 1st is a Friday.
     */
    private LocalDate firstShownDay() {
        LocalDate selected = state.getSelectedDate();
        if (state.getViewMode() == CalendarViewMode.WEEK) {
            return selected.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        }
        return selected.withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    private String title() {
        LocalDate selected = state.getSelectedDate();
        String month = translations.getMonthNames().get(selected.getMonthValue() - 1);
        // Week titles use only the Sunday's month and year, so 29 January to 4 February 2024 reads
        // "29. - 4. February 2024".
        if (state.getViewMode() == CalendarViewMode.WEEK) {
            LocalDate monday = firstShownDay();
            LocalDate sunday = monday.plusDays(6);
            return monday.getDayOfMonth() + ". - " + sunday.getDayOfMonth() + ". "
                    + translations.getMonthNames().get(sunday.getMonthValue() - 1) + " " + sunday.getYear();
        }
        return month + " " + selected.getYear();
    }

    private void move(int direction) {
        LocalDate selected = state.getSelectedDate();
        // plusMonths clamps the day to the new month's length, e.g. 31 January 2024 moves to 29
        // February 2024.
        state.setSelectedDate(state.getViewMode() == CalendarViewMode.WEEK ? selected.plusWeeks(direction) : selected.plusMonths(direction));
        periodChanged();
    }

    private void switchMode(CalendarViewMode mode) {
        // A toggle clicked twice would leave neither selected.
        (mode == CalendarViewMode.WEEK ? weekButton : monthButton).setSelected(true);
        // Only a real mode change redraws and notifies; clicking the active toggle does nothing
        // more.
        if (state.getViewMode() != mode) {
            state.setViewMode(mode);
            periodChanged();
        }
    }

    private void periodChanged() {
        // Redraws before notifying; once the listener has loaded the new period's events into the
        // manager, refreshCalendar must be called again to show them.
        refreshCalendar();
        if (calendarMonthChangeListener != null) {
            calendarMonthChangeListener.accept(state);
        }
    }
}
