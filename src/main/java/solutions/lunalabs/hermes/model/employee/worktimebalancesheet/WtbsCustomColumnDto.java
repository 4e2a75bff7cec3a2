/*
 * A named custom column whose values point at balance sheet lines.
 */
package solutions.lunalabs.hermes.model.employee.worktimebalancesheet;

import java.util.List;

import lombok.Data;

@Data
public class WtbsCustomColumnDto {
    private String name;
    private List<WtbsCustomColumnValueDto> values;
}
