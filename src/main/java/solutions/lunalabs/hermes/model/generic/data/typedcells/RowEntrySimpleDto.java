/*
 * Same shape as RowEntryDto, one string value; EmployeeDto holds these in reverseRowEntries.
 */
package solutions.lunalabs.hermes.model.generic.data.typedcells;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class RowEntrySimpleDto extends BaseDtoModel {
    private String value;
}
