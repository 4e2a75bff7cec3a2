/*
 * Sets up JFoenix time and date pickers so the mouse wheel and arrow or page keys step their
 * value. The time picker moves by minutes, or by hours for the page keys. The date picker moves by
 * days, or by months for the page keys. An empty picker steps from the current time or date, and
 * every event that changes a value is consumed so it goes no further.
 */
package solutions.lunalabs.hermes.common.gui.util;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.time.LocalDate;
import java.time.LocalTime;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.ScrollEvent;

import lombok.extern.slf4j.Slf4j;

/**
 * Utility methods to set the components with the
 * default listeners.
 */
@Slf4j
public class ComponentsUtils {

    /**
     * Method to add the default functionality for the time picker
     *  like roll over through minutes and hours with mouse and keyboard.
     *
     * @param timePicker time picker for which we set the things
     */
    public static void addDefaultListeners(JFXTimePicker timePicker) {
        // setOnScroll replaces any scroll handler already on the picker. Each scroll event moves
        // one minute whatever the size of its delta, and a zero delta, such as a purely horizontal
        // scroll, changes nothing and leaves the event unconsumed.
        timePicker.setOnScroll((ScrollEvent event) -> {
            if (event == null) {
                return;
            }

            if (event.getDeltaY() < 0) {
                // Starting from an empty picker at 14:30:45, scrolling down shows 14:29.
                LocalTime oldValue = valueOrNow(timePicker);
                // LocalTime wraps around midnight, so 00:00 scrolled down becomes 23:59 with no
                // change of day.
                LocalTime newValue = oldValue.minusMinutes(1);
                timePicker.setValue(newValue);
                event.consume();
                if (log.isTraceEnabled()) {
                    log.trace("Time scroll down, old value: {}, new value: {}", oldValue, newValue);
                }

            } else if (event.getDeltaY() > 0) {
                LocalTime oldValue = valueOrNow(timePicker);
                LocalTime newValue = oldValue.plusMinutes(1);
                timePicker.setValue(newValue);
                event.consume();
                if (log.isTraceEnabled()) {
                    log.trace("Time scroll up, old value: {}, new value: {}", oldValue, newValue);
                }
            }

        });
        // The handler listens for key release rather than key press, so holding a key down steps
        // only once, when it is let go.
        timePicker.setOnKeyReleased((KeyEvent event2) -> {
            if (event2 == null) {
                return;
            }
            LocalTime current = valueOrNow(timePicker);

            if (event2.getCode() == KeyCode.DOWN) {
                timePicker.setValue(current.minusMinutes(1));
                event2.consume();

            } else if (event2.getCode() == KeyCode.UP) {
                timePicker.setValue(current.plusMinutes(1));
                event2.consume();

            } else if (event2.getCode() == KeyCode.PAGE_UP) {
                // Hours wrap around midnight too: 23:15 with PAGE_UP becomes 00:15.
                timePicker.setValue(current.plusHours(1));
                event2.consume();

            } else if (event2.getCode() == KeyCode.PAGE_DOWN) {
                timePicker.setValue(current.minusHours(1));
                event2.consume();
            }

        });
    }

    /**
     * The picker's time, or for an empty picker the current time in whole minutes.
     */
    private static LocalTime valueOrNow(JFXTimePicker timePicker) {
        // Seconds and nanos are zeroed so steps land on whole minutes: at 10:07:33.5, scrolling up
        // gives 10:08 rather than 10:08:33.5.
        return timePicker.getValue() != null ? timePicker.getValue() : LocalTime.now().withSecond(0).withNano(0);
    }

    /**
     * Method to add the default functionality for the date picker
     *  like roll over through days and months with mouse and keyboard.
     *
     * @param datePicker date picker for which we set the things
     */
    public static void addDefaultListeners(JFXDatePicker datePicker) {
        datePicker.setOnScroll((ScrollEvent event) -> {
            if (event == null) {
                return;
            }

            LocalDate oldValue = datePicker.getValue();

            // A date has no time part to trim, so today's date is used as it is.
            if (oldValue == null) {
                oldValue = LocalDate.now();
            }

            if (event.getDeltaY() < 0) {
                LocalDate newValue = oldValue.minusDays(1);
                datePicker.setValue(newValue);
                event.consume();
                if (log.isTraceEnabled()) {
                    log.trace("Date scroll down, old value: {}, new value: {}", oldValue, newValue);
                }

            } else if (event.getDeltaY() > 0) {
                LocalDate newValue = oldValue.plusDays(1);
                datePicker.setValue(newValue);
                event.consume();
                if (log.isTraceEnabled()) {
                    log.trace("Date scroll up, old value: {}, new value: {}", oldValue, newValue);
                }
            }

        });
        datePicker.setOnKeyReleased((KeyEvent event2) -> {
            if (event2 == null) {
                return;
            }
            LocalDate current = datePicker.getValue() != null ? datePicker.getValue() : LocalDate.now();

            if (event2.getCode() == KeyCode.DOWN) {
                datePicker.setValue(current.minusDays(1));
                event2.consume();

            } else if (event2.getCode() == KeyCode.UP) {
                datePicker.setValue(current.plusDays(1));
                event2.consume();

            } else if (event2.getCode() == KeyCode.PAGE_UP) {
                // plusMonths clamps to the last valid day: Jan 31 becomes Feb 28 or 29, and
                // PAGE_DOWN from there gives Jan 28 or 29, not Jan 31 again.
                datePicker.setValue(current.plusMonths(1));
                event2.consume();

            } else if (event2.getCode() == KeyCode.PAGE_DOWN) {
                datePicker.setValue(current.minusMonths(1));
                event2.consume();
            }

        });
    }

}
