/*
 * A flatter planned route: employee and vehicle appear as a UUID plus a display string instead of
 * the nested objects PlannedRouteDto uses.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.PlannedRouteStatus;
import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlannedRouteSimpleDto extends BaseDtoModel {
    private String name;
    private PlannedRouteStatus status;
    private LocalDateTime plannedStart;
    private UUID employeeGuid;
    private String employeeStr;
    private UUID vehicleGuid;
    private String vehicleStr;
    /**
     * Boxed, so it is null when no count was filled in.
     */
    private Integer stopCount;
}
