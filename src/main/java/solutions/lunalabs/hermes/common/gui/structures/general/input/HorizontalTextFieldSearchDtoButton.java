package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.structures.general.Validator;

/**
 * A label, a read-only text field naming the selected object, a search button with which the
 * owner lets the user pick one, and a clear button. A mandatory input is invalid while nothing is
 * selected.
 */
public class HorizontalTextFieldSearchDtoButton<T> extends HBox implements Validator {

    private final Label labelComponent = new Label();
    @Getter
    private final JFXTextField textField = new JFXTextField();
    @Getter
    private final JFXButton searchButton = new JFXButton("...");
    @Getter
    private final JFXButton clearButton = new JFXButton("X");
    @Getter
    @Setter
    private T selectedObject;
    private String label;
    private boolean mandatory;

    public HorizontalTextFieldSearchDtoButton() {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(10);
        getStyleClass().add("horizontal-input");
        labelComponent.getStyleClass().add("input-label");
        labelComponent.setMinWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        labelComponent.setPrefWidth(HorizontalTextDtoInput.LABEL_WIDTH);
        textField.setEditable(false);
        textField.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(textField, Priority.ALWAYS);
        searchButton.getStyleClass().add("search-button");
        clearButton.getStyleClass().add("clear-button");
        clearButton.setOnAction(event -> clearSelection());
        getChildren().addAll(labelComponent, textField, searchButton, clearButton);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        labelComponent.setText(label == null ? "" : mandatory ? label + " *" : label);
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        setLabel(label);
    }

    /**
     * The text naming the selection, e.g. the selected company's name.
     */
    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * Forgets the selected object and empties the text.
     */
    public void clearSelection() {
        selectedObject = null;
        textField.setText("");
    }

    @Override
    public boolean validate() {
        boolean valid = !mandatory || selectedObject != null;
        if (valid) {
            textField.getStyleClass().remove(HorizontalTextDtoInput.ERROR_STYLE);
        } else if (!textField.getStyleClass().contains(HorizontalTextDtoInput.ERROR_STYLE)) {
            textField.getStyleClass().add(HorizontalTextDtoInput.ERROR_STYLE);
        }
        return valid;
    }

    @Override
    public String getReadableLabel() {
        return label;
    }

    @Override
    public void requestFocus() {
        searchButton.requestFocus();
    }
}
