/*
 * Display settings of a native cell: a label and whether it allows selecting several values.
 */
package solutions.lunalabs.hermes.model.generic.layout;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class NativeCellDisplayDto extends BaseDtoModel {
    private String label;
    private Boolean multiselect;
}
