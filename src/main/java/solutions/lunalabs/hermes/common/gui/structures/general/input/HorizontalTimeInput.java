package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXTimePicker;

import java.time.LocalTime;

import javafx.scene.Node;

import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * A label with a 24-hour time picker beside it. A mandatory input is invalid while no time is
 * picked.
 */
public class HorizontalTimeInput extends HorizontalValidatedInput {

    final JFXTimePicker timePicker = timePicker();

    public HorizontalTimeInput() {
        ComponentsUtils.addDefaultListeners(timePicker);
        addFilling(timePicker);
    }

    public LocalTime getValue() {
        return timePicker.getValue();
    }

    public void setValue(LocalTime time) {
        timePicker.setValue(time);
    }

    /**
     * Shows the time of day of the given moment in the computer's time zone, to the minute.
     */
    public void setValue(long millis) {
        timePicker.setValue(DateTimeUtil.millisToLocalTime(millis).withSecond(0).withNano(0));
    }

    public void setEditable(boolean editable) {
        timePicker.setDisable(!editable);
    }

    @Override
    boolean hasValue() {
        return timePicker.getValue() != null;
    }

    @Override
    Node input() {
        return timePicker;
    }
}
