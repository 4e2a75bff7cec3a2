package solutions.lunalabs.hermes.model.nativelayout.list;

import lombok.Data;

/**
 * A column of a native list: the entity field it shows (and sorts by) and its label key.
 */
@Data
public class NativeColumn {
    private String nativeField;
    private String nameLbl;
}
