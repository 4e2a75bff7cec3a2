package solutions.lunalabs.hermes.model.nativelayout.list;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class NativeListRow extends BaseDtoModel {
    private Boolean editable;
    private Map<String, Object> rcIds;
}
