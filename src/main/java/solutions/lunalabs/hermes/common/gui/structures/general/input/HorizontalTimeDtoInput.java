package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXTimePicker;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;

/**
 * A label with a 24-hour time picker beside it, for a time a DTO keeps as millis. A mandatory
 * input is invalid while no time is picked.
 */
public class HorizontalTimeDtoInput extends HBox implements Validator {

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private final Label labelComponent = new Label();
    private final JFXTimePicker timePicker = new JFXTimePicker();
    private String label;
    private boolean mandatory;
    private ChangeListener<LocalTime> timeChangeListener;

    public HorizontalTimeDtoInput() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setPrefWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        timePicker.set24HourView(true);
        timePicker.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(timePicker, Priority.ALWAYS);
        ComponentsUtils.addDefaultListeners(timePicker);
        getChildren().addAll(labelComponent, timePicker);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        labelComponent.setText(label == null ? "" : mandatory ? label + " *" : label);
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        setLabel(label);
    }

    public void removeLabel() {
        getChildren().remove(labelComponent);
    }

    public LocalTime getValue() {
        return timePicker.getValue();
    }

    public void setValue(LocalTime time) {
        timePicker.setValue(time);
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
            timePicker.setValue(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalTime().withSecond(0).withNano(0));
        }
    }

    /**
     * Gives the time picker a fixed width instead of letting it fill the row.
     */
    public void setInputWidth(double width) {
        timePicker.setMinWidth(width);
        timePicker.setPrefWidth(width);
        timePicker.setMaxWidth(width);
        HBox.setHgrow(timePicker, Priority.NEVER);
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

    @Override
    public boolean validate() {
        boolean valid = !mandatory || timePicker.getValue() != null;
        if (valid) {
            timePicker.getStyleClass().remove(HorizontalTextDtoInput.ERROR_STYLE);
        } else if (!timePicker.getStyleClass().contains(HorizontalTextDtoInput.ERROR_STYLE)) {
            timePicker.getStyleClass().add(HorizontalTextDtoInput.ERROR_STYLE);
        }
        return valid;
    }

    @Override
    public String getReadableLabel() {
        return label;
    }

    @Override
    public void requestFocus() {
        timePicker.requestFocus();
    }
}
