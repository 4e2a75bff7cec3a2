package solutions.lunalabs.hermes.common.gui.structures.general.input;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * A label with an input beside it: the part the horizontal inputs share. The label is 150 px wide
 * and gives way when the row is short. The focus goes to the input.
 */
public abstract class HorizontalInput extends HBox {

    static final double LABEL_WIDTH = 150;

    final Label labelComponent = new Label();
    private String label;

    HorizontalInput() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setPrefWidth(LABEL_WIDTH);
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
     * Puts the input after the label, filling the rest of the row, and the other nodes after it.
     */
    void addFilling(Region input, Node... after) {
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
