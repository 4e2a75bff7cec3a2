package solutions.lunalabs.hermes.common.gui.structures.general.overview;

import com.jfoenix.controls.JFXButton;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.Icons;

/**
 * A read-only value in an overview: a small caption above the value. Clicking the value copies it
 * to the clipboard unless overrideOnMouseClicked gives it another action.
 */
public class LabelDisplay extends VBox {

    private final Label label = new Label();
    private final Label data = new Label();
    private final HBox dataLine = new HBox(5, data);

    public LabelDisplay() {
        super(2);
        getStyleClass().add("labelDisplay");
        label.getStyleClass().add("labelDisplayLabel");
        label.setStyle("-fx-font-size: 11px; -fx-text-fill: #6b6b6b;");
        data.getStyleClass().add("labelDisplayData");
        data.setWrapText(true);
        dataLine.setAlignment(Pos.CENTER_LEFT);
        data.setOnMouseClicked(event -> Components.copyToClipboard(data));
        getChildren().addAll(label, dataLine);
    }

    public String getLabel() {
        return label.getText();
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public String getText() {
        return data.getText();
    }

    public void setText(String text) {
        data.setText(text);
    }

    /**
     * The label showing the value.
     */
    public Label getData() {
        return data;
    }

    public void setInputWidth(double width) {
        data.setMinWidth(width);
        data.setPrefWidth(width);
        data.setMaxWidth(width);
    }

    /**
     * Adds a style class to the value.
     */
    public void setDataFieldStyle(String styleClass) {
        data.getStyleClass().add(styleClass);
    }

    /**
     * Makes the value a link: clicking it runs the handler instead of copying the value.
     */
    public void overrideOnMouseClicked(EventHandler<MouseEvent> handler) {
        data.setOnMouseClicked(handler);
        data.setCursor(Cursor.HAND);
        data.setUnderline(true);
    }

    /**
     * Adds a small button after the value that opens the history of this value.
     */
    public void addHistoryButton(EventHandler<ActionEvent> handler) {
        JFXButton history = Components.buttonWithIcon(Icons.history, 16);
        history.setOnAction(handler);
        dataLine.getChildren().add(history);
    }
}
