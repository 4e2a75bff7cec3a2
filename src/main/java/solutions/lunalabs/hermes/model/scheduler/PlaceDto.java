/*
 * A named place with an Integer capacity and a list of weekday numbers on which it is closed.
 */
package solutions.lunalabs.hermes.model.scheduler;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class PlaceDto extends BaseDtoModel {
    private String name;
    private Integer capacity;
    private List<Integer> closedWeekdays;
}
