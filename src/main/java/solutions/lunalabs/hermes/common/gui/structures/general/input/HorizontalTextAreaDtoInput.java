package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXTextArea;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * A label with a multi-line text area beside it. A mandatory input is invalid while its text is
 * blank.
 */
public class HorizontalTextAreaDtoInput extends HorizontalValidatedInput {

    private final JFXTextArea textArea = new JFXTextArea();

    public HorizontalTextAreaDtoInput() {
        setAlignment(Pos.TOP_LEFT);
        textArea.setWrapText(true);
        textArea.setPrefRowCount(4);
        addFilling(textArea);
        // Wrapping its lines, the area may be narrower than it prefers.
        textArea.setMinWidth(Region.USE_COMPUTED_SIZE);
    }

    /**
     * The text, never null: an empty area gives "".
     */
    public String getText() {
        return textArea.getText() == null ? "" : textArea.getText();
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
    }

    /**
     * Shows the area one line high, like a text field.
     */
    public void setAsTextField() {
        setAlignment(Pos.CENTER_LEFT);
        textArea.setWrapText(false);
        textArea.setPrefRowCount(1);
    }

    @Override
    boolean hasValue() {
        return !getText().trim().isEmpty();
    }

    @Override
    Node input() {
        return textArea;
    }
}
