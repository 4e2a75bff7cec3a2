package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXTimePicker;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;

/**
 * A label with a 24-hour time picker beside it. A mandatory input is invalid while no time is
 * picked.
 */
public class HorizontalTimeInput extends HBox implements Validator {

    private final Label labelComponent = new Label();
    private final JFXTimePicker timePicker = new JFXTimePicker();
    private String label;
    private boolean mandatory;

    public HorizontalTimeInput() {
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
        timePicker.setValue(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalTime().withSecond(0).withNano(0));
    }

    public void setEditable(boolean editable) {
        timePicker.setDisable(!editable);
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
