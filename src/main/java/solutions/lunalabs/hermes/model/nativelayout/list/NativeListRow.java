package solutions.lunalabs.hermes.model.nativelayout.list;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

/**
 * One row of a native list: the entity's guid, the text of each column by its native field, and
 * the guids its right-click entries open.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class NativeListRow extends BaseDtoModel {
    private Boolean editable;
    private Map<String, String> cells;
    private Map<String, Object> rcIds;
}
