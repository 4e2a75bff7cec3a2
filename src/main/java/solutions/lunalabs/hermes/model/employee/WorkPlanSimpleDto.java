/*
 * One planned working window, given as a dayOfWeek number with local start and end times.
 */
package solutions.lunalabs.hermes.model.employee;

import java.time.LocalTime;

import lombok.Data;

@Data
public class WorkPlanSimpleDto {
    private Integer dayOfWeek;
    private LocalTime startTime;
    private LocalTime endTime;
}
