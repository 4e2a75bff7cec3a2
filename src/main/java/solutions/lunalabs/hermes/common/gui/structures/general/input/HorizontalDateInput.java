package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXDatePicker;

import java.time.LocalDate;

import javafx.scene.Node;

import lombok.Getter;

import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * A label with a date picker beside it. Millis are those of the start of the day in the
 * computer's time zone. A mandatory input is invalid while no date is picked.
 */
public class HorizontalDateInput extends HorizontalValidatedInput {

    @Getter
    private final JFXDatePicker datePicker = datePicker();

    public HorizontalDateInput() {
        ComponentsUtils.addDefaultListeners(datePicker);
        addFilling(datePicker);
    }

    public LocalDate getValue() {
        return datePicker.getValue();
    }

    public void setValue(LocalDate date) {
        datePicker.setValue(date);
    }

    /**
     * Shows the day of the given moment, e.g. System.currentTimeMillis() shows today.
     */
    public void setValue(long millis) {
        datePicker.setValue(DateTimeUtil.millisToLocalDate(millis));
    }

    /**
     * The start of the picked day; null when no day is picked.
     */
    public Long getValueInMillis() {
        return toMillis(datePicker.getValue());
    }

    public void setEditable(boolean editable) {
        datePicker.setDisable(!editable);
    }

    @Override
    boolean hasValue() {
        return datePicker.getValue() != null;
    }

    @Override
    Node input() {
        return datePicker;
    }

    static Long toMillis(LocalDate date) {
        return date == null ? null : DateTimeUtil.localDateToMillis(date);
    }
}
