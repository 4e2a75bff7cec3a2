/*
 * Carries balance sheet replies: one sheet in full or simple form, or a list of simple sheets with
 * paging.
 */
package solutions.lunalabs.hermes.transport.employee.worktimebalancesheet;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;

@Data
public class WorkTimeBalanceSheetDtoResponse {
    private WorkTimeBalanceSheetDto workTimeBalanceSheet;
    private WorkTimeBalanceSheetSimpleDto workTimeBalanceSheetSimple;
    /**
     * Despite its name, this list holds WorkTimeBalanceSheetSimpleDto, not
     * WorkTimeBalanceSheetDto.
     */
    private List<WorkTimeBalanceSheetSimpleDto> workTimeBalanceSheetDtos;
    private PageInfo pageInfo;
}
