package solutions.lunalabs.hermes.common.gui.structures.general.generator;

import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTimePicker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import lombok.Getter;

import solutions.lunalabs.blagajna.base.generator.DefaultGenericTypeHandler;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalInput;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;

/**
 * A form generated from the fields of a DTO class: one labelled input per field of a simple type
 * (text, number, yes/no, date, time), which writes every change straight into the DTO. The label
 * of a field is Lbl.forKey(field name); the title is Lbl.forKey(class name without "Dto", first
 * letter lower case, + "UC"). Fields of other types get their input from the type handler (e.g. a
 * linked employee); the guid, the version and what the handler does not handle (lists) are left to
 * the view that uses the form.
 */
public class EditObject<T> {

    private static final double LABEL_WIDTH = 180;
    private static final double INPUT_WIDTH = 220;

    private final T dto;
    private final DefaultGenericTypeHandler typeHandler;

    @Getter
    private final Node title;
    @Getter
    private final Node editingFields;

    /**
     * @param insertDefaults for a new DTO: unset yes/no fields start as no
     * @param typeHandler    gives the inputs of the field types the form does not edit itself
     */
    public EditObject(Class<T> dtoClass, T dto, boolean insertDefaults, DefaultGenericTypeHandler typeHandler) {
        this.dto = dto;
        this.typeHandler = typeHandler;

        String name = dtoClass.getSimpleName().replaceFirst("Dto$", "");
        ViewTitle viewTitle = new ViewTitle();
        viewTitle.setLabel(Lbl.forKey(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "UC"));
        title = viewTitle;

        VBox fields = new VBox(10);
        for (Field field : fieldsOf(dtoClass)) {
            Node input = createInput(field, insertDefaults);
            if (input != null) {
                Label label = new Label(Lbl.forKey(field.getName()));
                label.setMinWidth(LABEL_WIDTH);
                label.setMaxWidth(LABEL_WIDTH);
                label.setWrapText(true);
                HBox row = new HBox(10, label, input);
                row.setAlignment(Pos.CENTER_LEFT);
                fields.getChildren().add(row);
            }
        }
        editingFields = fields;
    }

    /**
     * The instance fields of the class and its superclasses, superclass fields first.
     */
    private static List<Field> fieldsOf(Class<?> dtoClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = dtoClass; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && !"guid".equals(field.getName()) && !"version".equals(field.getName())) {
                    own.add(field);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private Node createInput(Field field, boolean insertDefaults) {
        field.setAccessible(true);
        Class<?> type = field.getType();
        if (type == String.class) {
            return textInput(field, text -> text);
        } else if (type == Integer.class || type == int.class) {
            return textInput(field, Integer::valueOf);
        } else if (type == Long.class || type == long.class) {
            return textInput(field, Long::valueOf);
        } else if (type == Double.class || type == double.class) {
            return textInput(field, text -> Double.valueOf(text.replace(',', '.')));
        } else if (type == BigDecimal.class) {
            return textInput(field, text -> new BigDecimal(text.replace(',', '.')));
        } else if (type == Boolean.class || type == boolean.class) {
            if (insertDefaults && type == Boolean.class && get(field) == null) {
                set(field, Boolean.FALSE);
            }
            JFXCheckBox checkBox = new JFXCheckBox();
            checkBox.setSelected(Boolean.TRUE.equals(get(field)));
            checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> set(field, newValue));
            return checkBox;
        } else if (type == LocalDate.class) {
            JFXDatePicker datePicker = HorizontalInput.datePicker();
            datePicker.setValue((LocalDate) get(field));
            datePicker.setPrefWidth(INPUT_WIDTH);
            datePicker.valueProperty().addListener((observable, oldValue, newValue) -> set(field, newValue));
            return datePicker;
        } else if (type == LocalTime.class) {
            JFXTimePicker timePicker = HorizontalInput.timePicker();
            timePicker.setValue((LocalTime) get(field));
            timePicker.setPrefWidth(INPUT_WIDTH);
            timePicker.valueProperty().addListener((observable, oldValue, newValue) -> set(field, newValue));
            return timePicker;
        }
        return typeHandler == null ? null : typeHandler.createInput(field, dto);
    }

    /**
     * A text field for a text or number field. Text that does not parse leaves the DTO's value as
     * it was; an empty field clears it (a primitive keeps its value).
     */
    private Node textInput(Field field, Function<String, Object> parser) {
        Object value = get(field);
        JFXTextField textField = new JFXTextField(value == null ? "" : value.toString());
        textField.setPrefWidth(INPUT_WIDTH);
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            String text = newValue == null ? "" : newValue.trim();
            if (text.isEmpty()) {
                if (!field.getType().isPrimitive()) {
                    set(field, field.getType() == String.class ? newValue : null);
                }
                return;
            }
            try {
                set(field, field.getType() == String.class ? newValue : parser.apply(text));
            } catch (NumberFormatException e) {
                // Not a number yet (e.g. while typing "-"): keep the last valid value.
            }
        });
        return textField;
    }

    private Object get(Field field) {
        try {
            return field.get(dto);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(Field field, Object value) {
        try {
            field.set(dto, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
