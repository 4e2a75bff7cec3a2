/*
 * A named time span given by Long start and finish values.
 */
package solutions.lunalabs.hermes.model.scheduler;

import lombok.Data;

@Data
public class ReservationDto {
    private String name;
    private Long start;
    private Long finish;
}
