/*
 * Summary row for a balance sheet: its group, title, period, finished state with who finished it,
 * employee count, and totals of required, worked regular, paid overtime and leave hours plus hours
 * moved to and from storage.
 */
package solutions.lunalabs.hermes.model.employee.worktimebalancesheet;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class WorkTimeBalanceSheetSimpleDto extends BaseDtoModel {
    private UUID groupGuid;
    private String title;
    private Long startDate;
    private Long endDate;
    /**
     * Primitive boolean, so it is false when unset and never null.
     */
    private boolean finished;
    private String finishedByName;
    private Integer employeeCount;
    private BigDecimal requiredHours;
    private BigDecimal workedRegularHours;
    private BigDecimal paidOvertimeHours;
    private BigDecimal vacationHours;
    private BigDecimal sickLeaveHours;
    private BigDecimal maternityLeaveHours;
    private BigDecimal healthCareLeaveHours;
    private BigDecimal toStorage;
    private BigDecimal fromStorage;
}
