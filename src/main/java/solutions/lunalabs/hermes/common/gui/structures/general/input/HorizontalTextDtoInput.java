package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import lombok.Getter;

import solutions.lunalabs.hermes.common.gui.structures.general.Validator;

/**
 * A label with a text field beside it. A mandatory input is invalid while its text is blank.
 */
public class HorizontalTextDtoInput extends HBox implements Validator {

    static final String ERROR_STYLE = "error";
    static final double LABEL_WIDTH = 150;

    @Getter
    private final Label labelComponent = new Label();
    @Getter
    private final JFXTextField textField = new JFXTextField();
    @Getter
    private JFXCheckBox checkBox;
    private String label;
    private boolean mandatory;
    private boolean markMandatory = true;
    private Consumer<String> onTextChange;
    private ContextMenu suggestions;

    public HorizontalTextDtoInput() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(LABEL_WIDTH);
        labelComponent.setPrefWidth(LABEL_WIDTH);
        textField.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(textField, Priority.ALWAYS);
        textField.textProperty().addListener((obs, oldText, newText) -> {
            if (onTextChange != null) {
                onTextChange.accept(newText);
            }
        });
        getChildren().addAll(labelComponent, textField);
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

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        setMandatory(mandatory, true);
    }

    /**
     * @param markLabel whether the label shows the mandatory mark "*"
     */
    public void setMandatory(boolean mandatory, boolean markLabel) {
        this.mandatory = mandatory;
        this.markMandatory = markLabel;
        updateLabel();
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

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    /**
     * Gives the text field a fixed width instead of letting it fill the row.
     */
    public void setInputWidth(double width) {
        textField.setMinWidth(width);
        textField.setPrefWidth(width);
        textField.setMaxWidth(width);
        HBox.setHgrow(textField, Priority.NEVER);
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
    public boolean validate() {
        boolean valid = (!mandatory || !getText().trim().isEmpty()) && isValueValid();
        if (valid) {
            textField.getStyleClass().remove(ERROR_STYLE);
        } else if (!textField.getStyleClass().contains(ERROR_STYLE)) {
            textField.getStyleClass().add(ERROR_STYLE);
        }
        return valid;
    }

    /**
     * Checks beyond the mandatory one, for subclasses.
     */
    protected boolean isValueValid() {
        return true;
    }

    @Override
    public String getReadableLabel() {
        return label != null && !label.isEmpty() ? label : getPromptText();
    }

    @Override
    public void requestFocus() {
        textField.requestFocus();
    }

    private void updateLabel() {
        if (label == null) {
            labelComponent.setText("");
        } else {
            labelComponent.setText(mandatory && markMandatory ? label + " *" : label);
        }
    }
}
