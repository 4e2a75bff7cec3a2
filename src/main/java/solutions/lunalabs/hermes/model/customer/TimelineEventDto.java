/*
 * Holds one timeline event's time, type, title and description; equals and hashCode also cover the
 * fields inherited from BaseDtoModel.
 */
package solutions.lunalabs.hermes.model.customer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class TimelineEventDto extends BaseDtoModel {
    private Long time;
    private String type;
    private String title;
    private String description;
}
