/*
 * Work time settings: day start and a night window as hour and minute pairs, rounding steps in
 * minutes, holiday and weekend rates, and work plans.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.worktime;

import java.util.List;

import lombok.Data;

@Data
public class SettingsWorkTimeDto {
    private Boolean allowEditStartEndTime;
    private Double autoFinishTime;
    private Double defaultHoursPerDay;
    private Double holidayRate;
    private Double weekendRate;
    private Integer startHour;
    private Integer startMinute;
    /**
     * Night start and end are split into hour and minute Integers, and any of them may be null.
     */
    private Integer nightStartHour;
    private Integer nightStartMinute;
    private Integer nightEndHour;
    private Integer nightEndMinute;
    private Integer roundStartToMinutes;
    private Integer roundStopToMinutes;
    private String precedence;
    private List<SettingsWorkPlanDto> workPlans;
}
