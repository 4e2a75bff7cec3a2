/*
 * Names one stop on one planned route, together with the route's name, vehicle and employee
 * strings, planned start and status.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.PlannedRouteStatus;

@Data
public class PlannedRouteStopOptionDto {
    private UUID routeId;
    private UUID routeStopId;
    private String routeName;
    private String vehicleStr;
    private String employeeStr;
    private LocalDateTime plannedStart;
    private PlannedRouteStatus status;
}
