/*
 * A numbered balance sheet with a status and a project, plus the warehouse items and work-diary
 * used-time records it lists.
 */
package solutions.lunalabs.hermes.model.pos.balancesheet;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.BalanceSheetStatus;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryUsedTimeDto;
import solutions.lunalabs.hermes.model.stock.simpledto.WarehouseItemSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class BalanceSheetDto extends BaseDtoModel {
    private String number;
    private BalanceSheetStatus status;
    private ProjectSimpleDto project;
    /**
     * Both lists use reduced DTOs: items carry a name and usedQuantity, and work entries carry
     * workName and usedTime.
     */
    private List<WarehouseItemSimpleDto> warehouseItems;
    private List<WorkDiaryUsedTimeDto> workDiaryUsedTimes;
}
