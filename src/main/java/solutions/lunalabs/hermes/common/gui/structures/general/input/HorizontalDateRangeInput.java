package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXDatePicker;

import java.time.LocalDate;

import javafx.scene.Node;
import javafx.scene.control.Label;

import solutions.lunalabs.hermes.common.gui.util.ComponentsUtils;

/**
 * A label with a range of two dates beside it, and a check box that turns the range on and off:
 * while it is off, the pickers are disabled and every value is null. Millis are those of the
 * start of the day in the computer's time zone.
 */
public class HorizontalDateRangeInput extends HorizontalInput {

    /**
     * Told about changes of either date and of the check box.
     */
    public interface DateRangeListener {

        void dateFromAction();

        void dateToAction();

        void checkBoxAction();
    }

    private final JFXCheckBox checkBox = new JFXCheckBox();
    private final JFXDatePicker dateFrom = datePicker();
    private final JFXDatePicker dateTo = datePicker();
    private DateRangeListener dateRangeListener;

    public HorizontalDateRangeInput() {
        checkBox.setSelected(true);
        dateFrom.disableProperty().bind(checkBox.selectedProperty().not());
        dateTo.disableProperty().bind(checkBox.selectedProperty().not());
        ComponentsUtils.addDefaultListeners(dateFrom);
        ComponentsUtils.addDefaultListeners(dateTo);
        checkBox.setOnAction(event -> {
            if (dateRangeListener != null) {
                dateRangeListener.checkBoxAction();
            }
        });
        dateFrom.valueProperty().addListener((obs, oldValue, newValue) -> {
            if (dateRangeListener != null) {
                dateRangeListener.dateFromAction();
            }
        });
        dateTo.valueProperty().addListener((obs, oldValue, newValue) -> {
            if (dateRangeListener != null) {
                dateRangeListener.dateToAction();
            }
        });
        getChildren().addAll(checkBox, dateFrom, new Label("-"), dateTo);
    }

    /**
     * Takes the check box away; the range is then always on.
     */
    public void removeCheckBox() {
        checkBox.setSelected(true);
        getChildren().remove(checkBox);
    }

    public void setDateFrom(LocalDate date) {
        dateFrom.setValue(date);
    }

    public void setDateTo(LocalDate date) {
        dateTo.setValue(date);
    }

    public LocalDate getValueFrom() {
        return checkBox.isSelected() ? dateFrom.getValue() : null;
    }

    public LocalDate getValueTo() {
        return checkBox.isSelected() ? dateTo.getValue() : null;
    }

    public Long getValueInMillisFrom() {
        return HorizontalDateInput.toMillis(getValueFrom());
    }

    public Long getValueInMillisTo() {
        return HorizontalDateInput.toMillis(getValueTo());
    }

    public void setDateRangeListener(DateRangeListener dateRangeListener) {
        this.dateRangeListener = dateRangeListener;
    }

    @Override
    Node input() {
        return dateFrom;
    }
}
