/*
 * Carries a full planned route: status, vehicle, employee, the template it links to, start and
 * finish times, document counts, start and finish coordinates, and its stops in simple form.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.PlannedRouteStatus;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlannedRouteDto extends BaseDtoModel {
    private String name;
    private PlannedRouteStatus status;
    private AnyGroupDto vehicle;
    private EmployeeSimpleDto employee;
    private UUID templateGuid;
    private LocalDateTime plannedStart;
    private LocalDateTime actualStart;
    private LocalDateTime finish;
    private Integer stopCount;
    private Integer finishedDocuments;
    private Integer allDocuments;
    /**
     * Boxed Double, so each of the four coordinates stays null until set, where a primitive would
     * read 0.0.
     */
    private Double latitudeStart;
    private Double longitudeStart;
    private Double latitudeFinish;
    private Double longitudeFinish;
    private List<RouteStopSimpleDto> stops;
}
