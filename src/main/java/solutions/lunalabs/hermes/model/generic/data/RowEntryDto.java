/*
 * A row entry holding a single string value; equality includes BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.generic.data;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class RowEntryDto extends BaseDtoModel {
    private String value;
}
