/*
 * Holds one table row: its entity plus up to three checkboxes and four buttons. The static create
 * overloads build on each other: every one starts from create(entity) and then sets more controls,
 * so any control a factory does not take stays null. createAll, addRow and addRowWithRemoveAction
 * turn entities straight into rows or add them to an observable list, which the table shows.
 */
package solutions.lunalabs.hermes.common.gui.structures.common;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.Components;

/**
 * A table row: the entity and the controls shown in its action columns. Columns read the controls
 * by name with PropertyValueFactory ("checkBox", "checkBox2", "checkBox3", "button", "button2",
 * "button3", "button4").
 */
@Getter
@Setter
public class ActionableDtoRowHolder<T> {

    private T entity;
    /**
     * Null unless a factory or setter fills it, as for every control field here.
     */
    private JFXCheckBox checkBox;
    private JFXCheckBox checkBox2;
    private JFXCheckBox checkBox3;
    private JFXButton button;
    private JFXButton button2;
    private JFXButton button3;
    private JFXButton button4;

    public static <T> ActionableDtoRowHolder<T> create(T entity) {
        ActionableDtoRowHolder<T> holder = new ActionableDtoRowHolder<>();
        holder.setEntity(entity);
        return holder;
    }

    public static <T> ActionableDtoRowHolder<T> create(T entity, JFXButton button) {
        ActionableDtoRowHolder<T> holder = create(entity);
        holder.setButton(button);
        return holder;
    }

    public static <T> ActionableDtoRowHolder<T> create(T entity, JFXButton button, JFXButton button2) {
        ActionableDtoRowHolder<T> holder = create(entity, button);
        holder.setButton2(button2);
        return holder;
    }

    /**
     * Built from the one-button row, then given the checkbox. Each control sits in its own field,
     * so the order of the setters does not change the row.
     */
    public static <T> ActionableDtoRowHolder<T> create(T entity, JFXCheckBox checkBox, JFXButton button) {
        ActionableDtoRowHolder<T> holder = create(entity, button);
        holder.setCheckBox(checkBox);
        return holder;
    }

    /**
     * Goes through createCheckBoxRow for the first checkbox, then fills the other two.
     */
    public static <T> ActionableDtoRowHolder<T> create(T entity, JFXCheckBox checkBox, JFXCheckBox checkBox2,
                                                       JFXCheckBox checkBox3) {
        ActionableDtoRowHolder<T> holder = createCheckBoxRow(entity, checkBox);
        holder.setCheckBox2(checkBox2);
        holder.setCheckBox3(checkBox3);
        return holder;
    }

    public static <T> ActionableDtoRowHolder<T> create(T entity, JFXCheckBox checkBox, JFXCheckBox checkBox2,
                                                       JFXButton button, JFXButton button2) {
        ActionableDtoRowHolder<T> holder = create(entity, button, button2);
        holder.setCheckBox(checkBox);
        holder.setCheckBox2(checkBox2);
        return holder;
    }

    public static <T> ActionableDtoRowHolder<T> createCheckBoxRow(T entity, JFXCheckBox checkBox) {
        ActionableDtoRowHolder<T> holder = create(entity);
        holder.setCheckBox(checkBox);
        return holder;
    }

    /**
     * Gives the same row as create(entity, button, button2).
     */
    public static <T> ActionableDtoRowHolder<T> createDoubleButtonRow(T entity, JFXButton button, JFXButton button2) {
        return create(entity, button, button2);
    }

    /**
     * One plain row per entity; a null list gives no rows.
     */
    public static <T> List<ActionableDtoRowHolder<T>> createAll(List<T> entities) {
        // List.of() is immutable, so a caller cannot add to the result of a null input. Rows built
        // from a real list come from Collectors.toList instead.
        if (entities == null) {
            return List.of();
        }
        // One row per element, in list order; a null element still gives a row, with a null
        // entity.
        return entities.stream().map(ActionableDtoRowHolder::create).collect(Collectors.toList());
    }

    public static <T> void addRow(ObservableList<ActionableDtoRowHolder<T>> rows, T entity) {
        rows.add(create(entity));
    }

    /**
     * Adds a row whose button (property "button") removes the row from the list again.
     */
    public static <T> void addRowWithRemoveAction(ObservableList<ActionableDtoRowHolder<T>> rows, T entity) {
        ActionableDtoRowHolder<T> holder = create(entity, Components.buttonRemove());
        // The handler captures this holder. The class does not override equals, so remove matches
        // by identity and drops only this row, even when another row holds the same entity.
        holder.getButton().setOnAction(event -> rows.remove(holder));
        rows.add(holder);
    }
}
