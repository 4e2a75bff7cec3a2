/*
 * A named template with a Long duration and no start or finish.
 */
package solutions.lunalabs.hermes.model.scheduler;

import lombok.Data;

@Data
public class ReservationTemplateDto {
    private String name;
    private Long duration;
}
