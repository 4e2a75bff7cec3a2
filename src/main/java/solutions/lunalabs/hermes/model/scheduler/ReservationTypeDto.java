/*
 * A named reservation type with a primitive active flag, which reads false unless set.
 */
package solutions.lunalabs.hermes.model.scheduler;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ReservationTypeDto {
    private String name;
    private boolean active;

    public ReservationTypeDto(String name, boolean active) {
        this.name = name;
        this.active = active;
    }
}
