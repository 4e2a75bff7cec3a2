/*
 * A scroll pane that never shows a horizontal bar and drops the default background, border and
 * padding.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.nodes;

import javafx.beans.NamedArg;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

/**
 * The program's scroll pane: scrolls vertically only, without a border.
 */
public class HermesScrollPane extends ScrollPane {

    public HermesScrollPane(@NamedArg("content") Node content) {
        super(content);
        getStyleClass().add("hermesScrollPane");
        setHbarPolicy(ScrollBarPolicy.NEVER);
        // Transparent background, zero insets and zero padding let the content sit flush with its
        // parent.
        setStyle("-fx-background-color: transparent; -fx-background-insets: 0; -fx-padding: 0;");
    }
}
