package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXTextArea;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import solutions.lunalabs.hermes.common.gui.structures.general.Validator;

/**
 * A label with a multi-line text area beside it. A mandatory input is invalid while its text is
 * blank.
 */
public class HorizontalTextAreaDtoInput extends HBox implements Validator {

    private final Label labelComponent = new Label();
    private final JFXTextArea textArea = new JFXTextArea();
    private String label;
    private boolean mandatory;

    public HorizontalTextAreaDtoInput() {
        setAlignment(Pos.TOP_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setPrefWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        textArea.setWrapText(true);
        textArea.setPrefRowCount(4);
        textArea.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(textArea, Priority.ALWAYS);
        getChildren().addAll(labelComponent, textArea);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        updateLabel();
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        updateLabel();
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
    public boolean validate() {
        boolean valid = !mandatory || !getText().trim().isEmpty();
        if (valid) {
            textArea.getStyleClass().remove(HorizontalTextDtoInput.ERROR_STYLE);
        } else if (!textArea.getStyleClass().contains(HorizontalTextDtoInput.ERROR_STYLE)) {
            textArea.getStyleClass().add(HorizontalTextDtoInput.ERROR_STYLE);
        }
        return valid;
    }

    @Override
    public String getReadableLabel() {
        return label;
    }

    @Override
    public void requestFocus() {
        textArea.requestFocus();
    }

    private void updateLabel() {
        labelComponent.setText(label == null ? "" : mandatory ? label + " *" : label);
    }
}
