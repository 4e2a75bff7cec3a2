package solutions.lunalabs.hermes.model.nativelayout.list;

import lombok.Data;

@Data
public class NativeColumn {
    private String nativeField;
}
