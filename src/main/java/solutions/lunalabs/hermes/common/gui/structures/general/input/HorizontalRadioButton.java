package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXRadioButton;

import javafx.scene.Node;
import javafx.scene.control.ToggleGroup;

/**
 * A label with a radio button beside it; radio buttons that share a toggle group exclude each
 * other.
 */
public class HorizontalRadioButton extends HorizontalInput {

    private final JFXRadioButton radioButton = new JFXRadioButton();

    public HorizontalRadioButton() {
        fireOnLabelClick(radioButton);
        getChildren().add(radioButton);
    }

    public boolean isSelected() {
        return radioButton.isSelected();
    }

    public void setSelected(boolean selected) {
        radioButton.setSelected(selected);
    }

    public void setToggleGroup(ToggleGroup toggleGroup) {
        radioButton.setToggleGroup(toggleGroup);
    }

    @Override
    Node input() {
        return radioButton;
    }
}
