/*
 * Lays out a bold caption and a horizontal separator side by side; the caption keeps its full
 * width and the separator fills the rest of the line.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.ui;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * A caption followed by a line that splits a list into sections.
 */
public class ListSplitter extends HBox {

    private final Label label = new Label();

    public ListSplitter() {
        // 8 px between the caption and the line.
        super(8);
        getStyleClass().add("listSplitter");
        setAlignment(Pos.CENTER_LEFT);
        label.setStyle("-fx-font-weight: bold;");
        // The caption cannot shrink below its preferred width, so a tight row shortens the line
        // instead of cutting the caption.
        label.setMinWidth(Label.USE_PREF_SIZE);
        Separator line = new Separator();
        // The separator takes all the width the caption leaves.
        HBox.setHgrow(line, Priority.ALWAYS);
        getChildren().addAll(label, line);
    }

    public ListSplitter(String label) {
        this();
        setLabel(label);
    }

    public String getLabel() {
        return label.getText();
    }

    public void setLabel(String text) {
        label.setText(text);
    }
}
