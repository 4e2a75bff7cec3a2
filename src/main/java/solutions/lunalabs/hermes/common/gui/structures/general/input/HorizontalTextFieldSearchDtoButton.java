package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import javafx.scene.Node;

import lombok.Getter;
import lombok.Setter;

/**
 * A label, a read-only text field naming the selected object, a search button with which the
 * owner lets the user pick one, and a clear button. A mandatory input is invalid while nothing is
 * selected.
 */
public class HorizontalTextFieldSearchDtoButton<T> extends HorizontalValidatedInput {

    @Getter
    private final JFXTextField textField = new JFXTextField();
    @Getter
    private final JFXButton searchButton = new JFXButton("...");
    @Getter
    private final JFXButton clearButton = new JFXButton("X");
    @Getter
    @Setter
    private T selectedObject;

    public HorizontalTextFieldSearchDtoButton() {
        textField.setEditable(false);
        searchButton.getStyleClass().add("search-button");
        clearButton.getStyleClass().add("clear-button");
        clearButton.setOnAction(event -> clearSelection());
        addFilling(textField, searchButton, clearButton);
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
    public void requestFocus() {
        searchButton.requestFocus();
    }

    @Override
    boolean hasValue() {
        return selectedObject != null;
    }

    /**
     * The text field, which shows the error style; the focus goes to the search button.
     */
    @Override
    Node input() {
        return textField;
    }
}
