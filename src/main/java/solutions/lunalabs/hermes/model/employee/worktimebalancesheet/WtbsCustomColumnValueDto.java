/*
 * One custom column value, tied to a sheet line through lineDataGuid.
 */
package solutions.lunalabs.hermes.model.employee.worktimebalancesheet;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;

@Data
public class WtbsCustomColumnValueDto {
    private UUID lineDataGuid;
    private BigDecimal value;
}
