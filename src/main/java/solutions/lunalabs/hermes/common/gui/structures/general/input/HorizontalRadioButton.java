package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXRadioButton;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

/**
 * A label with a radio button beside it; radio buttons that share a toggle group exclude each
 * other.
 */
public class HorizontalRadioButton extends HBox {

    private final Label labelComponent = new Label();
    private final JFXRadioButton radioButton = new JFXRadioButton();

    public HorizontalRadioButton() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setPrefWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setOnMouseClicked(event -> {
            if (!radioButton.isDisabled()) {
                radioButton.fire();
            }
        });
        getChildren().addAll(labelComponent, radioButton);
    }

    public String getLabel() {
        return labelComponent.getText();
    }

    public void setLabel(String label) {
        labelComponent.setText(label);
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
    public void requestFocus() {
        radioButton.requestFocus();
    }
}
