package solutions.lunalabs.hermes.model.nativelayout.list;

import lombok.Data;

import solutions.lunalabs.hermes.enums.NativeFieldType;

@Data
public class NativeFilter {
    private String nameLbl;
    private NativeFieldType fieldType;
}
