package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.util.converter.LocalTimeStringConverter;

import lombok.Getter;

import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;

/**
 * A label with a range of two moments beside it, each a date and a time of day. Millis are those
 * of the computer's time zone.
 */
public class HorizontalTimeRangeInput extends HorizontalInput {

    /**
     * Told about changes of the start (its date or time) and of the end.
     */
    public interface TimeRangeListener {

        void timeFromAction();

        void timeToAction();

        /**
         * For ranges with a check box; this range has none, so it is not called.
         */
        void checkBoxAction();
    }

    @Getter
    private final JFXDatePicker dateFrom = datePicker();
    @Getter
    private final JFXTimePicker timeFrom = timePicker();
    @Getter
    private final JFXDatePicker dateTo = datePicker();
    private final JFXTimePicker timeTo = timePicker();
    private TimeRangeListener timeRangeListener;

    public HorizontalTimeRangeInput() {
        ComponentsUtils.addDefaultListeners(dateFrom);
        ComponentsUtils.addDefaultListeners(timeFrom);
        ComponentsUtils.addDefaultListeners(dateTo);
        ComponentsUtils.addDefaultListeners(timeTo);
        dateFrom.valueProperty().addListener((obs, oldValue, newValue) -> fromChanged());
        timeFrom.valueProperty().addListener((obs, oldValue, newValue) -> fromChanged());
        dateTo.valueProperty().addListener((obs, oldValue, newValue) -> toChanged());
        timeTo.valueProperty().addListener((obs, oldValue, newValue) -> toChanged());
        getChildren().addAll(dateFrom, timeFrom, new Label("-"), dateTo, timeTo);
    }

    /**
     * Shows the times as hours and minutes on the 24-hour clock, e.g. 7:30.
     */
    public void setConverter() {
        timeFrom.set24HourView(true);
        timeTo.set24HourView(true);
        timeFrom.setConverter(new LocalTimeStringConverter(TIME_FORMAT, TIME_FORMAT));
        timeTo.setConverter(new LocalTimeStringConverter(TIME_FORMAT, TIME_FORMAT));
    }

    /**
     * The start; null while its date or time is missing.
     */
    public LocalDateTime getValueFrom() {
        return dateFrom.getValue() == null || timeFrom.getValue() == null ? null : LocalDateTime.of(dateFrom.getValue(), timeFrom.getValue());
    }

    /**
     * The end; null while its date or time is missing.
     */
    public LocalDateTime getValueTo() {
        return dateTo.getValue() == null || timeTo.getValue() == null ? null : LocalDateTime.of(dateTo.getValue(), timeTo.getValue());
    }

    public Long getValueInMillisFrom() {
        return toMillis(getValueFrom());
    }

    /**
     * The length of the range, end minus start; null while either is missing.
     */
    public Long getValueInMillis() {
        LocalDateTime from = getValueFrom();
        LocalDateTime to = getValueTo();
        return from == null || to == null ? null : Duration.between(from.atZone(ZoneId.systemDefault()), to.atZone(ZoneId.systemDefault())).toMillis();
    }

    /**
     * Sets the start to the given moment, to the minute.
     */
    public void setValueFrom(long millis) {
        ZonedDateTime moment = toMoment(millis);
        dateFrom.setValue(moment.toLocalDate());
        timeFrom.setValue(moment.toLocalTime());
    }

    /**
     * Sets the end to the given moment, to the minute.
     */
    public void setValueTo(long millis) {
        ZonedDateTime moment = toMoment(millis);
        dateTo.setValue(moment.toLocalDate());
        timeTo.setValue(moment.toLocalTime());
    }

    public void setTimeRangeListener(TimeRangeListener timeRangeListener) {
        this.timeRangeListener = timeRangeListener;
    }

    @Override
    Node input() {
        return timeFrom;
    }

    private void fromChanged() {
        if (timeRangeListener != null) {
            timeRangeListener.timeFromAction();
        }
    }

    private void toChanged() {
        if (timeRangeListener != null) {
            timeRangeListener.timeToAction();
        }
    }

    private static ZonedDateTime toMoment(long millis) {
        ZonedDateTime moment = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault());
        return moment.with(LocalTime.of(moment.getHour(), moment.getMinute()));
    }

    private static Long toMillis(LocalDateTime dateTime) {
        return dateTime == null ? null : dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
