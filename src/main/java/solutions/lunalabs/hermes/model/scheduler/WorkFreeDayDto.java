/*
 * A single work-free day held as a Long date value.
 */
package solutions.lunalabs.hermes.model.scheduler;

import lombok.Data;

@Data
public class WorkFreeDayDto {
    private Long date;
}
