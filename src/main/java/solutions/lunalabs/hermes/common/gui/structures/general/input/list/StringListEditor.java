/*
 * Keeps a list of strings in an observable list that backs a list view, edited in three ways:
 * typing into a field and pressing Enter or "+", double-clicking an entry to change it, and
 * removing the selected entry. Added and edited values are trimmed, must not be empty and must
 * pass their own list of validators; the first validator that fails reports its message and the
 * value is not taken. Reports go to the given pane for three seconds or to the application
 * snackbar. The float-only option filters typing in the add field only, not edits in the list.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.input.list;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import lombok.Getter;

import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.general.StringSpecialValidator;

/**
 * Edits a list of strings: a field and a button to add one, a double click on an entry to change
 * it, and a button to remove the selected one. New and changed entries are checked by the special
 * validators; a refused entry is reported and not taken.
 */
public class StringListEditor extends VBox {

    /**
     * How long an error label stays in messageContainer, in milliseconds.
     */
    private static final long ERROR_MILLIS = 3000;

    @Getter
    private final ObservableList<String> observableItems = FXCollections.observableArrayList();
    private final ListView<String> listView = new ListView<>();
    private final JFXTextField newItemField = new JFXTextField();
    /**
     * Checked for values added through the field.
     */
    private final List<StringSpecialValidator> newValidators = new ArrayList<>();
    /**
     * Checked for values changed in the list; separate from newValidators so edits can follow
     * other rules.
     */
    private final List<StringSpecialValidator> editValidators = new ArrayList<>();
    private final StackPane messageContainer;
    private boolean floatOnly;
    private boolean negativeAllowed;

    public StringListEditor() {
        this(null, null);
    }

    /**
     * @param messageContainer the pane at whose bottom refused entries are reported (the
     *                         application's snackbar without one)
     * @param items            the starting entries (copied)
     */
    public StringListEditor(StackPane messageContainer, List<String> items) {
        this.messageContainer = messageContainer;
        setSpacing(5);
        getStyleClass().add("string-list-editor");
        if (items != null) {
            observableItems.setAll(items);
        }
        listView.setItems(observableItems);
        listView.setEditable(true);
        listView.setCellFactory(TextFieldListCell.forListView());
        // A custom handler replaces the list view's default commit, so the entry is only written
        // here; an empty or refused edit leaves the old value in place.
        listView.setOnEditCommit(event -> {
            String value = event.getNewValue() == null ? "" : event.getNewValue().trim();
            if (!value.isEmpty() && passes(editValidators, value)) {
                observableItems.set(event.getIndex(), value);
            }
        });
        VBox.setVgrow(listView, Priority.ALWAYS);

        JFXButton addButton = new JFXButton("+");
        addButton.setOnAction(event -> addItem());
        newItemField.setOnAction(event -> addItem());
        // Returning null rejects the keystroke, so the field keeps its previous text; the whole
        // resulting text is checked, not just the typed character.
        newItemField.setTextFormatter(new TextFormatter<String>(change -> acceptsTyped(change.getControlNewText()) ? change : null));
        HBox.setHgrow(newItemField, Priority.ALWAYS);
        JFXButton removeButton = Components.buttonRemove();
        removeButton.setOnAction(event -> {
            int index = listView.getSelectionModel().getSelectedIndex();
            // The index is -1 when nothing is selected, so the button then does nothing.
            if (index >= 0) {
                observableItems.remove(index);
            }
        });
        HBox addRow = new HBox(5, newItemField, addButton, removeButton);
        addRow.setAlignment(Pos.CENTER_LEFT);
        getChildren().addAll(listView, addRow);
    }

    /**
     * A copy of the entries.
     */
    public List<String> getItems() {
        return new ArrayList<>(observableItems);
    }

    public void addNewSpecialValidator(StringSpecialValidator validator) {
        newValidators.add(validator);
    }

    public void addEditSpecialValidator(StringSpecialValidator validator) {
        editValidators.add(validator);
    }

    /**
     * Allows typing only decimal numbers (with a comma or a dot) into the new entry field.
     */
    public void setFloatOnly() {
        floatOnly = true;
    }

    /**
     * Lets numbers typed under setFloatOnly start with a minus.
     */
    public void allowNegativeNumbers() {
        negativeAllowed = true;
    }

    private void addItem() {
        String value = newItemField.getText() == null ? "" : newItemField.getText().trim();
        if (value.isEmpty() || !passes(newValidators, value)) {
            return;
        }
        observableItems.add(value);
        // The field is cleared only on success, so refused text stays for correction.
        newItemField.clear();
    }

    private boolean passes(List<StringSpecialValidator> validators, String value) {
        for (StringSpecialValidator validator : validators) {
            // Stops at the first failure, so only its message is shown.
            if (!validator.validate(value)) {
                showError(validator.errorDescription());
                return false;
            }
        }
        return true;
    }

    private void showError(String message) {
        if (messageContainer == null) {
            Components.showSnackbarRed(message);
            return;
        }
        Label text = new Label(message);
        text.getStyleClass().add("snackbar-red");
        StackPane.setAlignment(text, Pos.BOTTOM_CENTER);
        // Each error adds its own label at the bottom centre with its own timer, so quick errors
        // overlap and disappear one by one.
        messageContainer.getChildren().add(text);
        PauseTransition pause = new PauseTransition(Duration.millis(ERROR_MILLIS));
        pause.setOnFinished(event -> messageContainer.getChildren().remove(text));
        pause.play();
    }

    private boolean acceptsTyped(String text) {
        if (!floatOnly) {
            return true;
        }
        // Allows partial numbers so typing can go on: "", "3.", ",5" and "12,5" pass, "1.2.3" does
        // not, and "-4" only with negativeAllowed.
        return text.matches(negativeAllowed ? "-?\\d*([.,]\\d*)?" : "\\d*([.,]\\d*)?");
    }
}
