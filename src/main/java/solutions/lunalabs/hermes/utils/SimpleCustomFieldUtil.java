package solutions.lunalabs.hermes.utils;

import solutions.lunalabs.hermes.enums.CustomFieldType;
import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;

public class SimpleCustomFieldUtil {

    /**
     * The table column style class for the field: numbers and yes/no values are centred, text
     * stays left-aligned.
     */
    public static String alignText(CustomFieldDto field) {
        CustomFieldType type = field.getCustomFieldType();
        boolean centred = type == CustomFieldType.INTEGER || type == CustomFieldType.DOUBLE || type == CustomFieldType.BOOLEAN;
        return centred ? "centerAlign" : "leftAlign";
    }
}
