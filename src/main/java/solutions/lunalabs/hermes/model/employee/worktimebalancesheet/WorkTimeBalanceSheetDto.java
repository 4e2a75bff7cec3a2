/*
 * A balance sheet over a start and end date, holding lines that each carry an employee and custom
 * columns; the primitive finished flag defaults to false.
 */
package solutions.lunalabs.hermes.model.employee.worktimebalancesheet;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkTimeBalanceSheetDto extends BaseDtoModel {
    private Long startDate;
    private Long endDate;
    private boolean finished;
    private List<WtbsLineDataDto> lines;
    private List<WtbsCustomColumnDto> customColumns;
}
