package solutions.lunalabs.hermes.transport.scheduler;

import java.util.List;

import lombok.Data;

/**
 * Conflicts a planned visit move would cause, one readable line each. Null or empty lists mean
 * no conflict of that kind.
 */
@Data
public class PlannedVisitMoveMetaDtoResponse {
    private List<String> mainConflicts;
    private List<String> repeatingGroupBreakingConflicts;
    private List<String> repeatingGroupWarningConflicts;
}
