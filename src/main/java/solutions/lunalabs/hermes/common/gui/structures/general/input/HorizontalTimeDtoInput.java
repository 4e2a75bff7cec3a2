package solutions.lunalabs.hermes.common.gui.structures.general.input;

import java.time.LocalTime;

import javafx.beans.value.ChangeListener;

/**
 * A label with a 24-hour time picker beside it, for a time a DTO keeps as millis. A mandatory
 * input is invalid while no time is picked.
 */
public class HorizontalTimeDtoInput extends HorizontalTimeInput {

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private ChangeListener<LocalTime> timeChangeListener;

    /**
     * The same as setValue(Long).
     */
    @Override
    public void setValue(long millis) {
        setValue(Long.valueOf(millis));
    }

    /**
     * Shows a time kept as millis: either millis since midnight (less than a day, e.g. 25200000
     * is 07:00) or a moment, of which the time of day in the computer's time zone is shown. Null
     * empties the picker.
     */
    public void setValue(Long millis) {
        if (millis == null) {
            timePicker.setValue(null);
        } else if (millis >= 0 && millis < MILLIS_PER_DAY) {
            timePicker.setValue(LocalTime.ofSecondOfDay(millis / 1000).withSecond(0));
        } else {
            super.setValue(millis.longValue());
        }
    }

    /**
     * Gives the time picker a fixed width instead of letting it fill the row.
     */
    public void setInputWidth(double width) {
        fixWidth(timePicker, width);
    }

    /**
     * Called on every change of the time; replaces the previous one.
     */
    public void setTimeChangeListener(ChangeListener<LocalTime> listener) {
        if (timeChangeListener != null) {
            timePicker.valueProperty().removeListener(timeChangeListener);
        }
        timeChangeListener = listener;
        if (listener != null) {
            timePicker.valueProperty().addListener(listener);
        }
    }
}
