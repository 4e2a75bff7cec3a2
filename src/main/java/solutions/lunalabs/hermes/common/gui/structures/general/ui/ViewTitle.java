/*
 * Holds one bold 20 px label that wraps, left-aligned and vertically centred; getLabel and
 * setLabel read and set its text.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.ui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * The title line of a view or dialog.
 */
public class ViewTitle extends HBox {

    private final Label title = new Label();

    public ViewTitle() {
        getStyleClass().add("viewTitle");
        setAlignment(Pos.CENTER_LEFT);
        title.setStyle("-fx-font-size: 20px; -fx-font-weight: bold;");
        // Long titles break onto more lines instead of being cut off.
        title.setWrapText(true);
        getChildren().add(title);
    }

    public String getLabel() {
        return title.getText();
    }

    public void setLabel(String label) {
        title.setText(label);
    }
}
