/*
 * Holds one bold 15 px label that wraps, left-aligned and vertically centred; getLabel and
 * setLabel read and set its text.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.ui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * A smaller heading under a view's title.
 */
public class ViewSubtitle extends HBox {

    private final Label subtitle = new Label();

    public ViewSubtitle() {
        getStyleClass().add("viewSubtitle");
        setAlignment(Pos.CENTER_LEFT);
        subtitle.setStyle("-fx-font-size: 15px; -fx-font-weight: bold;");
        // Long text breaks onto more lines instead of being cut off.
        subtitle.setWrapText(true);
        getChildren().add(subtitle);
    }

    public String getLabel() {
        return subtitle.getText();
    }

    public void setLabel(String label) {
        subtitle.setText(label);
    }
}
