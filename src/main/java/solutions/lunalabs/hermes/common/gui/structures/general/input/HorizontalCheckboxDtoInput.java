package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXCheckBox;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import lombok.Getter;

/**
 * A label with a check box beside it.
 */
public class HorizontalCheckboxDtoInput extends HBox {

    private final Label labelComponent = new Label();
    @Getter
    private final JFXCheckBox checkbox = new JFXCheckBox();

    public HorizontalCheckboxDtoInput() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setPrefWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setOnMouseClicked(event -> {
            if (!checkbox.isDisabled()) {
                checkbox.fire();
            }
        });
        getChildren().addAll(labelComponent, checkbox);
    }

    public String getLabel() {
        return labelComponent.getText();
    }

    public void setLabel(String label) {
        labelComponent.setText(label);
    }

    public boolean isSelected() {
        return checkbox.isSelected();
    }

    public boolean getSelected() {
        return checkbox.isSelected();
    }

    public void setSelected(boolean selected) {
        checkbox.setSelected(selected);
    }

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
    public void requestFocus() {
        checkbox.requestFocus();
    }
}
