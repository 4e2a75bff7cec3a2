package solutions.lunalabs.blagajna.base.employees.worktimes.createbulkworktime;

import com.jfoenix.controls.JFXCheckBox;

import java.time.LocalDate;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import lombok.Getter;

/**
 * A day that can be ticked to repeat the work times on it: a check box with the date and the day
 * of the week.
 */
public class DateSelectionRow extends VBox {

    @Getter
    private final LocalDate date;
    private final JFXCheckBox checkBox = new JFXCheckBox();

    public DateSelectionRow(LocalDate date, String dateText, String dayOfWeek) {
        super(4);
        this.date = date;
        setAlignment(Pos.CENTER);
        getStyleClass().add("small-light-card");
        setMinWidth(90);
        getChildren().addAll(checkBox, new Label(dateText), new Label(dayOfWeek));
        setOnMouseClicked(event -> {
            if (event.getTarget() != checkBox) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public void setSelected(boolean selected) {
        checkBox.setSelected(selected);
    }
}
