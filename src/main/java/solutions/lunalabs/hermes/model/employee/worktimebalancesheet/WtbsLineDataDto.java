/*
 * One line of a balance sheet, holding its employee and a list of dated entries; equality includes
 * inherited BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.employee.worktimebalancesheet;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class WtbsLineDataDto extends BaseDtoModel {
    private EmployeeSimpleDto employee;
    private List<WtbsLineEntryDataDto> entries;
}
