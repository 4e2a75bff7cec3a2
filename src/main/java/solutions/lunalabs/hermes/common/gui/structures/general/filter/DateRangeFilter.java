package solutions.lunalabs.hermes.common.gui.structures.general.filter;

import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXDatePicker;

import java.time.LocalDate;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalInput;

/**
 * A filter on a date range: a check box that turns the filter on and the first and last day.
 * While the filter is off, both values are null.
 */
public class DateRangeFilter extends HBox {

    private final JFXCheckBox active = new JFXCheckBox();
    private final JFXDatePicker datePickerStart = HorizontalInput.datePicker();
    private final JFXDatePicker datePickerEnd = HorizontalInput.datePicker();

    public DateRangeFilter() {
        super(8);
        getStyleClass().add("dateRangeFilter");
        setAlignment(Pos.CENTER_LEFT);
        datePickerStart.disableProperty().bind(active.selectedProperty().not());
        datePickerEnd.disableProperty().bind(active.selectedProperty().not());
        getChildren().addAll(active, datePickerStart, new Label("-"), datePickerEnd);
    }

    public JFXDatePicker getDatePickerStart() {
        return datePickerStart;
    }

    public LocalDate getValueStart() {
        return active.isSelected() ? datePickerStart.getValue() : null;
    }

    public void setValueStart(LocalDate value) {
        datePickerStart.setValue(value);
    }

    public LocalDate getValueEnd() {
        return active.isSelected() ? datePickerEnd.getValue() : null;
    }

    public void setValueEnd(LocalDate value) {
        datePickerEnd.setValue(value);
    }

    /**
     * Turns the filter on.
     */
    public void setActive() {
        active.setSelected(true);
    }

    /**
     * Hides the check box, for forms where the range is always used (call setActive too).
     */
    public void hideCheckbox() {
        active.setVisible(false);
        active.setManaged(false);
    }
}
