/*
 * A labelled yes/no input whose reading, setting, enabling and change handling all go straight to
 * its one check box.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXCheckBox;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;

import lombok.Getter;

/**
 * A label with a check box beside it.
 */
public class HorizontalCheckboxDtoInput extends HorizontalInput {

    @Getter
    private final JFXCheckBox checkbox = new JFXCheckBox();

    public HorizontalCheckboxDtoInput() {
        fireOnLabelClick(checkbox);
        getChildren().add(checkbox);
    }

    public boolean isSelected() {
        return checkbox.isSelected();
    }

    public boolean getSelected() {
        return checkbox.isSelected();
    }

    /**
     * Setting the value from code does not fire the check box's action event, so the handler given
     * to setOnAction is not called.
     */
    public void setSelected(boolean selected) {
        checkbox.setSelected(selected);
    }

    /**
     * A non-editable box is disabled, so it is greyed out and ignores clicks.
     */
    public void setEditable(boolean editable) {
        checkbox.setDisable(!editable);
    }

    /**
     * Called when the user ticks or unticks the box.
     */
    public void setOnAction(EventHandler<ActionEvent> handler) {
        checkbox.setOnAction(handler);
    }

    @Override
    Node input() {
        return checkbox;
    }
}
