/*
 * A named element; equals and hashCode also use the BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.library;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class ElementDto extends BaseDtoModel {
    private String name;
}
