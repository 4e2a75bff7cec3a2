/*
 * Repetition rule made of weekday numbers and a Long repeatUntil bound.
 */
package solutions.lunalabs.hermes.model.scheduler;

import java.util.List;

import lombok.Data;

@Data
public class RepeatingEvent {
    private List<Integer> weekdays;
    private Long repeatUntil;
}
