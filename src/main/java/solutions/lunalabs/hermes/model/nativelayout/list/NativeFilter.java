package solutions.lunalabs.hermes.model.nativelayout.list;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.enums.NativeFieldType;

/**
 * A filter of a native list: its label key, the entity field it narrows and, for a combo box, the
 * values to choose from.
 */
@Data
public class NativeFilter {
    private String nameLbl;
    private String nativeField;
    private NativeFieldType fieldType;
    private List<NativeFilterOption> options;
}
