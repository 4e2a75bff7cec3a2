package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXDatePicker;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;

/**
 * A label with a date picker beside it, for a date a DTO keeps as millis: the start of the day in
 * the computer's time zone. A mandatory input is invalid while no date is picked.
 */
public class HorizontalDateDtoInput extends HBox implements Validator {

    private final Label labelComponent = new Label();
    private final JFXDatePicker datePicker = new JFXDatePicker();
    private String label;
    private boolean mandatory;

    public HorizontalDateDtoInput() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setPrefWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        datePicker.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(datePicker, Priority.ALWAYS);
        ComponentsUtils.addDefaultListeners(datePicker);
        getChildren().addAll(labelComponent, datePicker);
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

    /**
     * The start of the picked day; null when no day is picked.
     */
    public Long getValue() {
        return getValueInMillis();
    }

    /**
     * Shows the day of the given moment; null empties the picker.
     */
    public void setValue(Long millis) {
        datePicker.setValue(millis == null ? null : Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    public Long getValueInMillis() {
        LocalDate date = datePicker.getValue();
        return date == null ? null : date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Override
    public boolean validate() {
        boolean valid = !mandatory || datePicker.getValue() != null;
        if (valid) {
            datePicker.getStyleClass().remove(HorizontalTextDtoInput.ERROR_STYLE);
        } else if (!datePicker.getStyleClass().contains(HorizontalTextDtoInput.ERROR_STYLE)) {
            datePicker.getStyleClass().add(HorizontalTextDtoInput.ERROR_STYLE);
        }
        return valid;
    }

    @Override
    public String getReadableLabel() {
        return label;
    }

    @Override
    public void requestFocus() {
        datePicker.requestFocus();
    }
}
