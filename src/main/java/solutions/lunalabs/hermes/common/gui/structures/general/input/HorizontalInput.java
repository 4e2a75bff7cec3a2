package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTimePicker;

import java.time.format.DateTimeFormatter;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.util.converter.LocalDateStringConverter;
import javafx.util.converter.LocalTimeStringConverter;

import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * A label with an input beside it: the part the horizontal inputs share. The label is 150 px wide;
 * when the row is short it gives way down to its text, and a longer text wraps. The input keeps at
 * least its preferred width. The focus goes to the input.
 */
public abstract class HorizontalInput extends HBox {

    static final double LABEL_WIDTH = 150;
    static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("H:mm");

    final Label labelComponent = new Label() {
        /**
         * The width of the text, at most the label's width.
         */
        @Override
        protected double computeMinWidth(double height) {
            return Math.min(LABEL_WIDTH, computePrefWidth(height));
        }
    };
    private String label;

    HorizontalInput() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setPrefWidth(LABEL_WIDTH);
        labelComponent.setWrapText(true);
        getChildren().add(labelComponent);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        updateLabel();
    }

    public void removeLabel() {
        getChildren().remove(labelComponent);
    }

    @Override
    public void requestFocus() {
        input().requestFocus();
    }

    abstract Node input();

    void updateLabel() {
        labelComponent.setText(label == null ? "" : label);
    }

    /**
     * Puts the input after the label, filling the rest of the row but never narrower than it
     * prefers, and the other nodes after it.
     */
    void addFilling(Region input, Node... after) {
        input.setMinWidth(Region.USE_PREF_SIZE);
        input.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(input, Priority.ALWAYS);
        getChildren().add(input);
        getChildren().addAll(after);
    }

    /**
     * Gives the input a fixed width instead of letting it fill the row.
     */
    static void fixWidth(Region input, double width) {
        input.setMinWidth(width);
        input.setPrefWidth(width);
        input.setMaxWidth(width);
        HBox.setHgrow(input, Priority.NEVER);
    }

    /**
     * A date picker that reads and shows dates as dd.MM.yyyy, e.g. 17.12.2026, 130 px wide at
     * least.
     */
    public static JFXDatePicker datePicker() {
        JFXDatePicker picker = new JFXDatePicker();
        picker.setPrefWidth(130);
        picker.setMinWidth(Region.USE_PREF_SIZE);
        picker.setConverter(new LocalDateStringConverter(DateTimeUtil.DATE, DateTimeUtil.DATE));
        return picker;
    }

    /**
     * A 24-hour time picker that reads and shows times as H:mm, e.g. 7:00.
     */
    public static JFXTimePicker timePicker() {
        JFXTimePicker picker = new JFXTimePicker();
        picker.set24HourView(true);
        picker.setConverter(new LocalTimeStringConverter(TIME_FORMAT, TIME_FORMAT));
        return picker;
    }

    /**
     * A click on the label then acts like a click on the button, unless the button is disabled.
     */
    void fireOnLabelClick(ButtonBase button) {
        labelComponent.setOnMouseClicked(event -> {
            if (!button.isDisabled()) {
                button.fire();
            }
        });
    }
}
