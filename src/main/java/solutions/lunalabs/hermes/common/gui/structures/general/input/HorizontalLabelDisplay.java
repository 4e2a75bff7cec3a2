/*
 * Shows a read-only text in a wrapping label placed after the row's label; requestFocus on the row
 * is passed to that data label.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.input;

import javafx.scene.Node;
import javafx.scene.control.Label;

import lombok.Getter;

/**
 * A read-only value with its label beside it.
 */
public class HorizontalLabelDisplay extends HorizontalInput {

    @Getter
    private final Label data = new Label();

    public HorizontalLabelDisplay() {
        data.getStyleClass().add("display-data");
        data.setWrapText(true);
        // Lands after the row's label, which the superclass constructor has already added.
        getChildren().add(data);
    }

    public void setText(String text) {
        data.setText(text);
    }

    @Override
    Node input() {
        return data;
    }
}
