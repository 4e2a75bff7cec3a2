package solutions.lunalabs.blagajna.base.util;

import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.abstraction.ICustomFieldsHolder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.CustomFieldType;
import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows, edits and filters the custom fields an installation adds to its entities (employees, work
 * times, ...). A value travels as text: whole numbers as digits, decimals with a point (e.g.
 * "7.5"), yes/no as "true" or "false". Every input made here carries its field as user data, so
 * its value can be read back into a list of ObjectCustomFieldDto.
 */
public class CustomFieldUtil {

    // <editor-fold desc="Viewing">

    /**
     * The value as shown: a decimal with the decimal comma, yes/no for a flag, "" for none.
     */
    private static String displayValue(CustomFieldType type, String value) {
        if (StringUtils.empty(value)) {
            return "";
        }
        if (type == CustomFieldType.BOOLEAN) {
            return Lbl.forKey(Boolean.parseBoolean(value) ? "yes" : "no");
        }
        if (type == CustomFieldType.DOUBLE) {
            BigDecimal number = DecimalUtil.getBigDecimalNoThrow(value);
            return number != null ? DecimalUtil.formatBigDecimal(number) : value;
        }
        return value;
    }

    private static CustomFieldType typeOf(ObjectCustomFieldDto field) {
        return field.getCustomField() != null ? field.getCustomField().getCustomFieldType() : null;
    }

    private static UUID idOf(ObjectCustomFieldDto field) {
        if (field.getCustomFieldId() != null) {
            return field.getCustomFieldId();
        }
        return field.getCustomField() != null ? field.getCustomField().getGuid() : null;
    }

    private static String nameOf(ObjectCustomFieldDto field) {
        return field.getCustomField() != null ? field.getCustomField().getName() : "";
    }

    private static ObjectCustomFieldDto findValue(List<ObjectCustomFieldDto> values, CustomFieldDto field) {
        if (values == null || field == null) {
            return null;
        }
        return values.stream()
                .filter(v -> Objects.equals(idOf(v), field.getGuid()))
                .findFirst()
                .orElse(null);
    }

    /**
     * The entity's value of the field as shown in a table cell; "" when it has none.
     */
    public static String updateCell(List<ObjectCustomFieldDto> values, CustomFieldDto field) {
        ObjectCustomFieldDto value = findValue(values, field);
        return value != null ? displayValue(field.getCustomFieldType(), value.getValue()) : "";
    }

    /**
     * One read-only display per field, added to the container.
     */
    public static void createViewableCustomFields(List<ObjectCustomFieldDto> fields, VBox container) {
        for (ObjectCustomFieldDto field : fields) {
            LabelDisplay display = new LabelDisplay();
            display.setLabel(nameOf(field));
            display.setText(displayValue(typeOf(field), field.getValue()));
            container.getChildren().add(display);
        }
    }

    /**
     * Like createViewableCustomFields, with the displays aligned as given.
     */
    public static void createViewableCustomFields(List<ObjectCustomFieldDto> fields, VBox container, Pos alignment) {
        for (ObjectCustomFieldDto field : fields) {
            LabelDisplay display = new LabelDisplay();
            display.setAlignment(alignment);
            display.setLabel(nameOf(field));
            display.setText(displayValue(typeOf(field), field.getValue()));
            container.getChildren().add(display);
        }
    }

    /**
     * A read-only display of the work time's value of the field.
     */
    public static LabelDisplay createViewableCustomField(CustomFieldDto field, WorkTimeSimpleDto workTime) {
        LabelDisplay display = new LabelDisplay();
        display.setLabel(field.getName());
        display.setText(updateCell(workTime.getObjectCustomFields(), field));
        return display;
    }

    // </editor-fold>

    // <editor-fold desc="Editing">

    /**
     * An input for the field: a check box for a flag, otherwise a text field that takes only
     * numbers of the field's kind. Filled with the field's value unless empty is asked for.
     */
    private static Node createCell(ObjectCustomFieldDto field, boolean empty) {
        String value = empty ? null : field.getValue();
        Node node;
        if (typeOf(field) == CustomFieldType.BOOLEAN) {
            JFXCheckBox checkBox = new JFXCheckBox();
            checkBox.setSelected(Boolean.parseBoolean(value));
            node = checkBox;
        } else {
            JFXTextField textField = new JFXTextField();
            applyFormatter(textField, typeOf(field));
            textField.setText(displayValue(typeOf(field), value));
            node = textField;
        }
        node.setUserData(field);
        return node;
    }

    private static void applyFormatter(TextInputControl field, CustomFieldType type) {
        if (type == CustomFieldType.INTEGER) {
            FormattingUtil.numericFormatter(field);
        } else if (type == CustomFieldType.DOUBLE) {
            FormattingUtil.numericDecimalFormatter(field);
        }
    }

    /**
     * One labelled input per field, added to the container; a new entry starts empty, otherwise
     * the inputs show the field values.
     */
    public static void createCustomFields(List<ObjectCustomFieldDto> fields, VBox container, boolean newEntry) {
        for (ObjectCustomFieldDto field : fields) {
            String value = newEntry ? null : field.getValue();
            if (typeOf(field) == CustomFieldType.BOOLEAN) {
                HorizontalCheckboxDtoInput input = new HorizontalCheckboxDtoInput();
                input.setLabel(nameOf(field));
                input.setSelected(Boolean.parseBoolean(value));
                input.setUserData(field);
                container.getChildren().add(input);
            } else {
                HorizontalTextDtoInput input = new HorizontalTextDtoInput();
                input.setLabel(nameOf(field));
                applyFormatter(input.getTextField(), typeOf(field));
                input.setText(displayValue(typeOf(field), value));
                input.setUserData(field);
                container.getChildren().add(input);
            }
        }
    }

    /**
     * One column per field, inserted from the index on; each row shows the input at the same
     * position in its holder's custom field nodes.
     */
    public static void createEditableCustomColumns(List<ObjectCustomFieldDto> fields, TableView<ICustomFieldsHolder> table, int index) {
        for (int i = 0; i < fields.size(); i++) {
            final int position = i;
            TableColumn<ICustomFieldsHolder, Node> column = new TableColumn<>(nameOf(fields.get(i)));
            column.setSortable(false);
            column.setMinWidth(80);
            column.setCellValueFactory(param -> {
                List<? extends Node> nodes = param.getValue().getCustomFieldNodes();
                return new ReadOnlyObjectWrapper<>(nodes != null && position < nodes.size() ? nodes.get(position) : null);
            });
            table.getColumns().add(Math.min(index + i, table.getColumns().size()), column);
        }
    }

    /**
     * Adds one input per field to a row's node list, in field order, to be shown by the columns
     * createEditableCustomColumns made from the same fields. An input fits the width of its column
     * once that column exists.
     */
    public static void createEditableCustomCells(List<ObjectCustomFieldDto> fields, List<? super Node> nodes, TableView<?> table, int index, boolean empty) {
        for (int i = 0; i < fields.size(); i++) {
            Node node = createCell(fields.get(i), empty);
            int columnIndex = index + i;
            if (columnIndex < table.getColumns().size() && node instanceof JFXTextField) {
                ((JFXTextField) node).prefWidthProperty().bind(table.getColumns().get(columnIndex).widthProperty().subtract(10));
            }
            nodes.add(node);
        }
    }

    /**
     * The values of the inputs made by this class, one per input (empty inputs give a null value).
     */
    private static List<ObjectCustomFieldDto> readValues(List<?> nodes) {
        List<ObjectCustomFieldDto> values = new ArrayList<>();
        for (Object node : nodes) {
            if (!(node instanceof Node) || !(((Node) node).getUserData() instanceof ObjectCustomFieldDto)) {
                continue;
            }
            ObjectCustomFieldDto field = (ObjectCustomFieldDto) ((Node) node).getUserData();
            String text;
            if (node instanceof CheckBox) {
                text = String.valueOf(((CheckBox) node).isSelected());
            } else if (node instanceof HorizontalCheckboxDtoInput) {
                text = String.valueOf(((HorizontalCheckboxDtoInput) node).isSelected());
            } else if (node instanceof TextInputControl) {
                text = ((TextInputControl) node).getText();
            } else if (node instanceof HorizontalTextDtoInput) {
                text = ((HorizontalTextDtoInput) node).getText();
            } else {
                continue;
            }
            if (typeOf(field) == CustomFieldType.DOUBLE && StringUtils.notEmpty(text)) {
                text = text.trim().replace(',', '.');
            }
            ObjectCustomFieldDto value = new ObjectCustomFieldDto();
            value.setCustomField(field.getCustomField());
            value.setCustomFieldId(idOf(field));
            value.setValue(StringUtils.empty(text) ? null : text.trim());
            values.add(value);
        }
        return values;
    }

    /**
     * Puts the values of the container's custom field inputs on the employee.
     */
    public static void attachCustomFieldsToEntity(VBox container, EmployeeDto employee) {
        employee.setObjectCustomFields(readValues(container.getChildren()));
    }

    /**
     * Puts the values of a table row's custom field inputs on the work time.
     */
    public static void attachCustomFieldsToEntity(List<?> nodes, WorkTimeDto workTime) {
        workTime.setObjectCustomFields(readValues(nodes));
    }

    // </editor-fold>

    // <editor-fold desc="Filtering">

    /**
     * One filter per field, added to the container: a three-state check box for a flag (undecided
     * means any), otherwise a text field taking the number to match. Every change runs the listener.
     */
    public static void createCustomFilters(Pane container, List<CustomFieldDto> fields, Runnable onChange) {
        container.getChildren().clear();
        for (CustomFieldDto field : fields) {
            ObjectCustomFieldDto filter = new ObjectCustomFieldDto();
            filter.setCustomField(field);
            filter.setCustomFieldId(field.getGuid());
            Node input;
            if (field.getCustomFieldType() == CustomFieldType.BOOLEAN) {
                JFXCheckBox checkBox = new JFXCheckBox(field.getName());
                checkBox.setAllowIndeterminate(true);
                checkBox.setIndeterminate(true);
                checkBox.setOnAction(e -> onChange.run());
                input = checkBox;
            } else {
                JFXTextField textField = new JFXTextField();
                textField.setPromptText(field.getName());
                applyFormatter(textField, field.getCustomFieldType());
                textField.setOnAction(e -> onChange.run());
                textField.focusedProperty().addListener((obs, was, focused) -> {
                    if (!focused) {
                        onChange.run();
                    }
                });
                input = textField;
            }
            input.setUserData(filter);
            container.getChildren().add(new VBox(2, new Label(field.getName()), input));
        }
    }

    /**
     * The filters set in a container made by createCustomFilters; filters left open are not listed.
     */
    public static List<ObjectCustomFieldDto> getCustomFilterValues(Pane container) {
        List<Node> inputs = new ArrayList<>();
        for (Node child : container.getChildren()) {
            if (child instanceof Pane) {
                for (Node node : ((Pane) child).getChildren()) {
                    if (node instanceof CheckBox && ((CheckBox) node).isIndeterminate()) {
                        continue;
                    }
                    inputs.add(node);
                }
            }
        }
        List<ObjectCustomFieldDto> values = readValues(inputs);
        values.removeIf(v -> v.getValue() == null);
        return values;
    }

    // </editor-fold>
}
