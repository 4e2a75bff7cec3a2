/*
 * Defines a reusable route: a name and alternative names, a default vehicle and employee,
 * per-weekday settings, and its stops.
 */
package solutions.lunalabs.hermes.model.transportation;

import java.time.LocalTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class TemplateRouteDto extends BaseDtoModel {
    private String name;
    private List<String> alternativeNames;
    private AnyGroupDto vehicle;
    private EmployeeSimpleDto employee;
    /**
     * Each weekday has the same three fields, a flag, a time of day and an hour count; all are
     * boxed, so an unset day reads null rather than false or zero.
     */
    private Boolean monday;
    private LocalTime mondayTime;
    private Integer mondayHoursBeforeStart;
    private Boolean tuesday;
    private LocalTime tuesdayTime;
    private Integer tuesdayHoursBeforeStart;
    private Boolean wednesday;
    private LocalTime wednesdayTime;
    private Integer wednesdayHoursBeforeStart;
    private Boolean thursday;
    private LocalTime thursdayTime;
    private Integer thursdayHoursBeforeStart;
    private Boolean friday;
    private LocalTime fridayTime;
    private Integer fridayHoursBeforeStart;
    private Boolean saturday;
    private LocalTime saturdayTime;
    private Integer saturdayHoursBeforeStart;
    private Boolean sunday;
    private LocalTime sundayTime;
    private Integer sundayHoursBeforeStart;
    /**
     * Each stop carries its own weekday flags, alongside the route-level ones above.
     */
    private List<TemplateRouteStopSimpleDto> stops;
}
