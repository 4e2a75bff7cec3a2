package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXDatePicker;

import javafx.scene.Node;

import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * A label with a date picker beside it, for a date a DTO keeps as millis: the start of the day in
 * the computer's time zone. A mandatory input is invalid while no date is picked.
 */
public class HorizontalDateDtoInput extends HorizontalValidatedInput {

    private final JFXDatePicker datePicker = datePicker();

    public HorizontalDateDtoInput() {
        ComponentsUtils.addDefaultListeners(datePicker);
        addFilling(datePicker);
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
        datePicker.setValue(DateTimeUtil.millisToLocalDate(millis));
    }

    public Long getValueInMillis() {
        return HorizontalDateInput.toMillis(datePicker.getValue());
    }

    @Override
    boolean hasValue() {
        return datePicker.getValue() != null;
    }

    @Override
    Node input() {
        return datePicker;
    }
}
