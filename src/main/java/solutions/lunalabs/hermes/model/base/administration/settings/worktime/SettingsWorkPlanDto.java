/*
 * One work plan day: a dayOfWeek number with start and end times.
 */
package solutions.lunalabs.hermes.model.base.administration.settings.worktime;

import java.time.LocalTime;

import lombok.Data;

@Data
public class SettingsWorkPlanDto {
    private Integer dayOfWeek;
    private LocalTime startTime;
    private LocalTime endTime;
}
