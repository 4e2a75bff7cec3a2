package solutions.lunalabs.hermes.transport.employee.worktimebalancesheet;

import java.util.List;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;

/**
 * Lombok generates accessors, equals, hashCode and toString over all fields, so the date filters
 * below also take part in equality.
 */
@Data
public class WorkTimeBalanceSheetDtoRequest {

    private WorkTimeBalanceSheetSimpleDto workTimeBalanceSheetSimple;
    private WorkTimeBalanceSheetDto workTimeBalanceSheet;
    /**
     * The wrapper types let every filter below stay null, a state separate from zero or false.
     */
    private PageInfo pageInfo;

    /**
     * Start date from filter
     */
    private Long startDateFrom;

    /**
     * Start date until filter
     */
    private Long startDateUntil;

    /**
     * End date from filter
     */
    private Long endDateFrom;

    /**
     * End date until filter
     */
    private Long endDateUntil;

    /**
     * List of balance sheet GUIDs to filter by
     */
    private List<UUID> balanceSheetGuids;

    /**
     * Filter to show only finished balance sheets
     */
    private Boolean finishedOnly;

    private String customColumnName;
}
