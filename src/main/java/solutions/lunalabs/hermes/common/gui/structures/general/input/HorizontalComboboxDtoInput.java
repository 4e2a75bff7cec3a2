package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXComboBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

/**
 * A label with a combo box of objects beside it. Each object is shown by the function given to
 * setObjectToRepresentedName (by its toString without one). A mandatory input is invalid while
 * nothing is selected.
 */
public class HorizontalComboboxDtoInput<T> extends HorizontalValidatedInput {

    private final JFXComboBox<T> comboBox = new JFXComboBox<>();
    private boolean emptyItem;
    private Function<T, String> objectToRepresentedName;
    private Consumer<T> selectionListener;

    public HorizontalComboboxDtoInput() {
        comboBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(T object) {
                return representedName(object);
            }

            @Override
            public T fromString(String string) {
                return null;
            }
        });
        installCells();
        comboBox.valueProperty().addListener((obs, oldValue, newValue) -> {
            if (selectionListener != null) {
                selectionListener.accept(newValue);
            }
        });
        addFilling(comboBox);
    }

    public void setObjectToRepresentedName(Function<T, String> objectToRepresentedName) {
        setObjectToRepresentedName(objectToRepresentedName, true);
    }

    /**
     * @param refresh whether the items already shown are drawn again with the new function
     */
    public void setObjectToRepresentedName(Function<T, String> objectToRepresentedName, boolean refresh) {
        this.objectToRepresentedName = objectToRepresentedName;
        if (refresh) {
            installCells();
        }
    }

    public void replaceContent(List<? extends T> content) {
        replaceContent(content, false);
    }

    /**
     * Replaces the items. With addEmpty an empty entry (null) comes first, so that the user can
     * select nothing. A selection that is not among the new items is cleared.
     */
    public void replaceContent(List<? extends T> content, boolean addEmpty) {
        emptyItem = addEmpty;
        List<T> items = new ArrayList<>();
        if (addEmpty) {
            items.add(null);
        }
        if (content != null) {
            items.addAll(content);
        }
        comboBox.getItems().setAll(items);
        if (comboBox.getValue() != null && !items.contains(comboBox.getValue())) {
            comboBox.setValue(null);
        }
    }

    @SafeVarargs
    public final void replaceContent(boolean addEmpty, T... content) {
        replaceContent(Arrays.asList(content), addEmpty);
    }

    public ObservableList<T> getItems() {
        return comboBox.getItems();
    }

    public T getSelectedObject() {
        return comboBox.getValue();
    }

    /**
     * Selects the item equal to the given one (null selects nothing).
     */
    public void setSelectedItem(T item) {
        int index = comboBox.getItems().indexOf(item);
        if (index >= 0) {
            comboBox.getSelectionModel().select(index);
        } else {
            comboBox.setValue(item);
        }
    }

    /**
     * Selects the item at the index of the content given to replaceContent, e.g. 0 for the first;
     * the empty entry is not counted.
     */
    public void setSelectedItem(int index) {
        comboBox.getSelectionModel().select(emptyItem ? index + 1 : index);
    }

    /**
     * Called with the newly selected object (null when nothing is) on every change of the
     * selection; replaces the previous one.
     */
    public void setSelectionListener(Consumer<T> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setEditable(boolean editable) {
        comboBox.setDisable(!editable);
    }

    @Override
    boolean hasValue() {
        return comboBox.getValue() != null;
    }

    @Override
    Node input() {
        return comboBox;
    }

    private void installCells() {
        comboBox.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty ? null : representedName(item));
            }
        });
        comboBox.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(T item, boolean empty) {
                super.updateItem(item, empty);
                setText(representedName(empty ? null : item));
            }
        });
    }

    /**
     * The text for an object. A null is blank, unless the caller put null among the items itself
     * (e.g. for "all"): then the function names it.
     */
    private String representedName(T object) {
        if (object == null) {
            boolean callersNull = !emptyItem && objectToRepresentedName != null && comboBox.getItems().contains(null);
            return callersNull ? objectToRepresentedName.apply(null) : "";
        }
        return objectToRepresentedName != null ? objectToRepresentedName.apply(object) : object.toString();
    }
}
