package solutions.lunalabs.hermes.common.gui.structures.general.input;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import lombok.Getter;

/**
 * A read-only value with its label beside it.
 */
public class HorizontalLabelDisplay extends HBox {

    private final Label labelComponent = new Label();
    @Getter
    private final Label data = new Label();

    public HorizontalLabelDisplay() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setPrefWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        data.getStyleClass().add("display-data");
        data.setWrapText(true);
        getChildren().addAll(labelComponent, data);
    }

    public String getLabel() {
        return labelComponent.getText();
    }

    public void setLabel(String label) {
        labelComponent.setText(label);
    }

    public void setText(String text) {
        data.setText(text);
    }
}
