package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;

import lombok.Getter;

/**
 * A label with a text field beside it. A mandatory input is invalid while its text is blank.
 */
public class HorizontalTextDtoInput extends HorizontalValidatedInput {

    @Getter
    private final JFXTextField textField = new JFXTextField();
    @Getter
    private JFXCheckBox checkBox;
    private Consumer<String> onTextChange;
    private ContextMenu suggestions;

    public HorizontalTextDtoInput() {
        textField.textProperty().addListener((obs, oldText, newText) -> {
            if (onTextChange != null) {
                onTextChange.accept(newText);
            }
        });
        addFilling(textField);
    }

    public Label getLabelComponent() {
        return labelComponent;
    }

    public String getPromptText() {
        return textField.getPromptText();
    }

    public void setPromptText(String promptText) {
        textField.setPromptText(promptText);
    }

    /**
     * The text, never null: an empty field gives "".
     */
    public String getText() {
        return textField.getText() == null ? "" : textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public boolean isEditable() {
        return textField.isEditable();
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    /**
     * Gives the text field a fixed width instead of letting it fill the row.
     */
    public void setInputWidth(double width) {
        fixWidth(textField, width);
    }

    /**
     * The text as a number, with a comma or a dot as the decimal separator ("1,5" gives 1.5); null
     * when it is empty or not a number.
     */
    public BigDecimal getBigDecimalNoThrow() {
        String text = getText().trim().replace(" ", "").replace(',', '.');
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Called with the new text on every change; replaces the previous one.
     */
    public void setOnTextChange(Consumer<String> onTextChange) {
        this.onTextChange = onTextChange;
    }

    public void addTextChangeListener(ChangeListener<String> listener) {
        textField.textProperty().addListener(listener);
    }

    /**
     * Puts a check box in front of the text field (read with getCheckBox).
     */
    public void addCheckBox() {
        if (checkBox == null) {
            checkBox = new JFXCheckBox();
            getChildren().add(getChildren().indexOf(textField), checkBox);
        }
    }

    /**
     * Texts offered in a menu under the field when it gets the focus; choosing one puts it in the
     * field.
     */
    public void setSuggestedValues(List<String> values) {
        if (suggestions == null) {
            suggestions = new ContextMenu();
            textField.focusedProperty().addListener((obs, wasFocused, focused) -> {
                if (focused && !suggestions.getItems().isEmpty()) {
                    suggestions.show(textField, Side.BOTTOM, 0, 0);
                }
            });
        }
        suggestions.getItems().clear();
        for (String value : values) {
            MenuItem item = new MenuItem(value);
            item.setOnAction(event -> setText(value));
            suggestions.getItems().add(item);
        }
    }

    @Override
    public String getReadableLabel() {
        String label = getLabel();
        return label != null && !label.isEmpty() ? label : getPromptText();
    }

    @Override
    boolean hasValue() {
        return !getText().trim().isEmpty();
    }

    @Override
    Node input() {
        return textField;
    }
}
